/*
 * Key listener that closes the activity's popup menu and popup dialog when the menu key is first
 * pressed.
 */
package com.belnevo.musix;

import android.view.KeyEvent;
import android.view.View;

/**
 * OnKeyListener for menu key dismissal
 */
class MenuKeyListener implements View.OnKeyListener {
    final ActivityMain activity;

    MenuKeyListener(ActivityMain activity) { this.activity = activity; }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first key-down counts; repeats and key-ups return false so other handlers can
        // take them.
        if ((keyCode == KeyEvent.KEYCODE_MENU)
                && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            if (activity.popupMenu != null) {
                activity.popupMenu.dismiss();
            }
            if (activity.popupDialog != null) {
                activity.popupDialog.dismiss();
            }

            // The press is consumed even when neither popup was open.
            return true;
        }

        return false;
    }
}
