/*
 * Click handler that forwards every click to the main activity's static action handler, and
 * ignores the click while that handler is null.
 */
package com.belnevo.musix.player;

import android.view.View;

import com.belnevo.musix.ActivityMain;

class ActionClickListener implements View.OnClickListener {
    final FragmentPlayer owner;

    ActionClickListener(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (ActivityMain.actionHandler != null) {
            ActivityMain.actionHandler.performAction();
        }
    }
}
