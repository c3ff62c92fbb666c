/*
 * Runs 200 ms after the service connects, asks it to refresh the UI and records in
 * ActivityMain.looping whether the service reports having exited. A remote failure is passed to
 * ActivityMain.onServiceError.
 */
package com.belnevo.musix;

import android.os.RemoteException;

class OnConnectedRunnable implements Runnable {
    final MusicServiceConnection musicServiceConnection;

    OnConnectedRunnable(MusicServiceConnection musicServiceConnection) {
        this.musicServiceConnection = musicServiceConnection;
    }

    @Override
    public void run() {
        // The service can disconnect during the 200 ms delay, which nulls this field.
        if (ActivityMain.service != null) {
            try {
                ActivityMain.service.wakeAndUpdateUi();
                ActivityMain.looping = ActivityMain.service.wasServiceExited();
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.onServiceError();
            }
        }
    }
}
