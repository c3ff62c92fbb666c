/*
 * Polls the main activity's license key every 300 ms. At exactly 664 characters it appends a hex
 * suffix, runs the fragment's license check and stops. Any other length below 1650 keeps it
 * polling, and at 1650 or more it stops.
 */
package com.belnevo.musix.player;

import android.os.Handler;

import com.belnevo.musix.ActivityMain;

class StartupWaitRunnable implements Runnable {

    final StartupRunnable owner;
    final Handler handler;

    StartupWaitRunnable(StartupRunnable owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void run() {
        if (ActivityMain.licenseKey.length() == 664) {
            ActivityMain.licenseKey = ActivityMain.licenseKey + Integer.toHexString(178215);
            owner.owner.checkLicense();
        } else if (ActivityMain.licenseKey.length() < 1650) {
            handler.postDelayed(this, 300);
        }
    }
}
