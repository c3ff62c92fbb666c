/*
 * Polls every 200 ms until ActivityMain holds the checker inputs it needs, then creates the
 * SessionChecker, stores it statically and runs its check once. The inputs are a checkerKey of at
 * least 392 characters, a non-null checkerData and a checkerSalt of at least 20 entries.
 * ServiceSyncRunnable reads the stored checker.
 */
package com.belnevo.musix;

import android.os.Handler;

import com.belnevo.musix.session.SessionChecker;

class StartCheckerRunnable implements Runnable {
    final ActivityMain activity;
    final Handler handler;

    StartCheckerRunnable(ActivityMain activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // checkerKey and checkerSalt must be non-null here, since their length is read before any
        // null test.
        if (ActivityMain.checkerKey.length() >= 392 && ActivityMain.checkerData != null && ActivityMain.checkerSalt.length >= 20) {
            ActivityMain.sessionChecker = new SessionChecker(ActivityMain.appContext, ActivityMain.checkerKey);
            ActivityMain.sessionChecker.check();
        } else {
            handler.postDelayed(this, 200);
        }
    }
}
