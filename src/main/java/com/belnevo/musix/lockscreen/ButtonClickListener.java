/*
 * Routes the lock screen's buttons to owner.player by view id. prev and next map directly; any
 * other view counts as play/pause and clears playerStopped first. On a RemoteException it asks the
 * owner to reconnect and skips the refresh; otherwise initPlayBtn updates the play button.
 */
package com.belnevo.musix.lockscreen;

import android.os.RemoteException;
import android.view.View;

import com.belnevo.musix.ResourceHelper;

/** Previous, play/pause and next. A click on play also ends the stopped state. */
class ButtonClickListener implements View.OnClickListener {

    final LockScreen owner;

    ButtonClickListener(LockScreen lockScreen) {
        owner = lockScreen;
    }

    @Override
    public void onClick(View v) {
        if (owner.player == null)
            return;
        try {
            if (v.getId() == ResourceHelper.getId("prev_btn"))
                owner.player.previous();
            else if (v.getId() == ResourceHelper.getId("next_btn"))
                owner.player.next();
            else {
                owner.playerStopped = false;
                owner.player.playPause();
            }
        } catch (RemoteException e) {
            owner.reconnectService();
            return;
        }
        owner.initPlayBtn();
    }
}
