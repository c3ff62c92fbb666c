package com.belnevo.musix.lockscreen;

/** After a restore from saved state, shows the last track data again. */
class CoverRestoreTask implements Runnable {

    final LockScreen owner;

    CoverRestoreTask(LockScreen lockScreen) {
        owner = lockScreen;
    }

    public void run() {
        if (owner.lastState != null)
            owner.updateUI(owner.lastState);
    }
}
