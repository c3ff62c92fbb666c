/*
 * Polls the main activity's static billing key. At 1 to 379 characters it re-posts itself on the
 * given handler every 200 ms. When the key is empty it appends its fragment once and stops. At 380
 * characters or more it stops.
 */
package com.belnevo.musix.player;

import android.os.Handler;

import com.belnevo.musix.ActivityMain;

class KeyAppendRunnable implements Runnable {
    final Handler handler;
    final FragmentPlayer owner;

    KeyAppendRunnable(FragmentPlayer owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void run() {
        if (ActivityMain.billingKey.length() > 0 && ActivityMain.billingKey.length() < 380) {
            handler.postDelayed(this, 200);
        } else if (ActivityMain.billingKey.length() == 0) {
            ActivityMain.billingKey = ActivityMain.billingKey + "YOUR_BASE64_PUBLIC_KEY_PART";
        }
    }
}
