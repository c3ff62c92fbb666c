/*
 * Runnable posted by BootScheduler.start: in the foreground it calls fireIfReady once; otherwise
 * it reposts itself on the scheduler's handler after retryDelayMs.
 */
package com.belnevo.musix;

import android.util.Log;

class SchedulerTick implements Runnable {
    final BootScheduler owner;

    SchedulerTick(BootScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("BootScheduler", "Firing");

        if (ActivityMain.isForeground) {
            owner.fireIfReady();
        } else {
            owner.handler.postDelayed(this, BootScheduler.retryDelayMs);
        }
    }
}
