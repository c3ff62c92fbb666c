package com.belnevo.musix;

import android.view.View;

/** The overlay that a popup shows over the screen. */
class PopupHelper {
    final View view;

    PopupHelper(View view) {
        this.view = view;
    }

    boolean isShown() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    void hide() {
        view.setVisibility(View.GONE);
    }
}
