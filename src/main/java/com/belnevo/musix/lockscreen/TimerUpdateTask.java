/*
 * Runs one tick of the lock screen clock: it reads the position through the player, shows it as
 * text and on the seek bar, then asks startTimer for the next tick.
 */
package com.belnevo.musix.lockscreen;

import android.os.RemoteException;

import com.belnevo.musix.AppUtils;

/** Shows the service's play position and schedules the next tick through startTimer. */
class TimerUpdateTask implements Runnable {

    final LockScreen owner;

    TimerUpdateTask(LockScreen lockScreen) {
        owner = lockScreen;
    }

    public void run() {
        if (LockScreen.iService == null || owner.player == null)
            return;
        try {
            owner.curTrackPos = owner.player.position();
        } catch (RemoteException e) {
            owner.reconnectService();
            // After a failure no next tick is scheduled, so the loop stops here.
            return;
        }
        owner.curTimeTv.setText(AppUtils.formatTime(owner.curTrackPos));
        owner.seekBar.animateProgress(owner.curTrackPos);
        owner.startTimer();
    }
}
