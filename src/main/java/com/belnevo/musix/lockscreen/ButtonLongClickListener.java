/*
 * Handles a long press on a lock screen button. Next or previous starts the player's repeated seek
 * forward or back, and any other button stops playback and sets playerStopped; in each case where
 * the press is handled, the play button is redrawn afterwards.
 */
package com.belnevo.musix.lockscreen;

import android.os.RemoteException;
import android.view.View;

import com.belnevo.musix.ResourceHelper;

/**
 * Holding next fast-forwards and holding previous rewinds until the finger is lifted
 * (ButtonTouchListener). Holding play stops playback.
 */
class ButtonLongClickListener implements View.OnLongClickListener {

    final LockScreen owner;

    ButtonLongClickListener(LockScreen lockScreen) {
        owner = lockScreen;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.player == null)
            return false;
        if (v.getId() == ResourceHelper.getId("next_btn"))
            owner.player.startFast(true);
        else if (v.getId() == ResourceHelper.getId("prev_btn"))
            owner.player.startFast(false);
        else {
            try {
                owner.player.stop();
            } catch (RemoteException e) {
                // The binder is gone, so this reconnects and consumes the press, skipping the
                // stopped flag and the button redraw.
                owner.reconnectService();
                return true;
            }
            owner.playerStopped = true;
        }
        owner.initPlayBtn();
        return true;
    }
}
