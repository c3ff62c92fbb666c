package com.belnevo.musix.preference;

import android.view.View;

/**
 * Try-pro button: offers the full version through the purchase list, as the buy button does.
 */
class TryProClickListener implements View.OnClickListener {
    final TopButtonsPreference preference;

    TryProClickListener(TopButtonsPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        TopButtonsPreference.showTaskListDialog();
    }
}
