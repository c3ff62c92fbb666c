/*
 * Sends the current time token to the bound service through openFile. It does nothing when the
 * service is unbound or the token is empty. A remote failure goes to ActivityMain.onServiceError.
 */
package com.belnevo.musix;

import android.os.RemoteException;

class SendStateRunnable implements Runnable {
    final ActivityMain activity;

    SendStateRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ActivityMain.service != null && !ActivityMain.timeToken.equals("")) {
            try {
                ActivityMain.service.openFile(ActivityMain.timeToken);
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.onServiceError();
            }
        }
    }
}
