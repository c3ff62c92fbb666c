package com.belnevo.musix.lockscreen;

import android.os.RemoteException;

/** Closes the screen unless the service moved its close time into the future meanwhile. */
class TimeoutExitTask implements Runnable {

    final LockScreen owner;

    TimeoutExitTask(LockScreen lockScreen) {
        owner = lockScreen;
    }

    public void run() {
        try {
            if (LockScreen.iService != null && LockScreen.iService.getStandOutDeadline() > System.currentTimeMillis())
                return;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        owner.closeLockScreen(false);
    }
}
