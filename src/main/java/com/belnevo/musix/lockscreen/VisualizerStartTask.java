/*
 * Connects the lock screen visualizer to the shared service binder and reconnects when the call
 * fails; with no binder it does nothing.
 */
package com.belnevo.musix.lockscreen;

import android.os.RemoteException;

/** Attaches the visualizer to the bound service. */
class VisualizerStartTask implements Runnable {

    final LockScreen owner;

    VisualizerStartTask(LockScreen lockScreen) {
        owner = lockScreen;
    }

    public void run() {
        if (LockScreen.iService == null)
            return;
        try {
            owner.visualizer.attachService(LockScreen.iService);
        } catch (RemoteException e) {
            owner.reconnectService();
        }
    }
}
