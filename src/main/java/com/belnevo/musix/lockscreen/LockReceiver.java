package com.belnevo.musix.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Track data refreshes the screen and is kept as lastState. The cover-loaded broadcast carries no
 * extras, so the last track data is shown again to pick up the new cover. The close action closes
 * the screen.
 */
class LockReceiver extends BroadcastReceiver {

    final LockScreen owner;

    LockReceiver(LockScreen lockScreen) {
        owner = lockScreen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.belnevo.musix.action.close_lockscreen".equals(intent.getAction())) {
            owner.closeLockScreen(false);
            return;
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey("com.belnevo.musix.title"))
            owner.lastState = intent.getExtras();
        owner.updateUI(owner.lastState);
    }
}
