/*
 * Runs 2 s after connecting and resends the token if a disconnect flagged it, then requests a UI
 * update. When the token is non-empty it sends it once more at the end. A non-remote exception
 * during the first two steps schedules a full retry after 100 ms.
 */
package com.belnevo.musix;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Base64;

class ServiceSyncRunnable implements Runnable {
    final MusicServiceConnection musicServiceConnection;
    final Handler handler;

    ServiceSyncRunnable(MusicServiceConnection musicServiceConnection, Handler handler) {
        this.musicServiceConnection = musicServiceConnection;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (ActivityMain.service != null) {
            try {
                if (musicServiceConnection.activity.resendToken) {
                    try {
                        // With a valid session the real token is sent; otherwise the token sent is
                        // the Base64 of the digits of Long.MAX_VALUE, "9223372036854775807".
                        if (ActivityMain.sessionChecker != null && ActivityMain.sessionChecker.isValid()) {
                            ActivityMain.service.openFile(ActivityMain.timeToken);
                        } else {
                            ActivityMain.service.openFile(Base64.encodeToString(String.valueOf(Long.MAX_VALUE).getBytes(), 0));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        ActivityMain.onServiceError();
                    }
                    // The flag is cleared even when openFile failed, so each disconnect gets one
                    // resend attempt from this path.
                    musicServiceConnection.activity.resendToken = false;
                }
                try {
                    ActivityMain.service.sendUiUpdate();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ActivityMain.onServiceError();
                }
            } catch (Exception e) {
                handler.postDelayed(this, 100);
            }

            // This runs even after the resend above, so the token can reach openFile twice in one
            // pass.
            if (!ActivityMain.timeToken.equals("")) {
                try {
                    ActivityMain.service.openFile(ActivityMain.timeToken);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ActivityMain.onServiceError();
                }
            }
        }
    }
}
