package com.belnevo.musix.lockscreen;

import android.view.View;

/** A tap on the cover closes the lock screen and opens the player. */
class CoverClickListener implements View.OnClickListener {

    final LockScreen owner;

    CoverClickListener(LockScreen lockScreen) {
        owner = lockScreen;
    }

    @Override
    public void onClick(View v) {
        owner.closeLockScreen(true);
    }
}
