/*
 * Runs a seek chosen on the lock screen seek bar through the player and records the new position
 * as curTrackPos.
 */
package com.belnevo.musix.lockscreen;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

/** msg.what is the position chosen on the seek bar. */
class SeekBarCallback implements Handler.Callback {

    final LockScreen owner;

    SeekBarCallback(LockScreen lockScreen) {
        owner = lockScreen;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (owner.player == null)
            return false;
        try {
            owner.player.seek(msg.what);
            // The position is recorded only after the service accepted the seek; a failed seek
            // keeps the old position and reconnects.
            owner.curTrackPos = msg.what;
        } catch (RemoteException e) {
            owner.reconnectService();
        }
        return true;
    }
}
