/*
 * Blocks its own thread for the configured animation time, then posts HideViewTask to the UI
 * thread; it must not run on the UI thread, because the sleep would freeze it.
 */
package com.belnevo.musix;

import java.util.concurrent.TimeUnit;

/**
 * Runnable: delayed UI update after animation
 */
final class DelayedUiTask implements Runnable {

    @Override
    public void run() {
        try {
            TimeUnit.MILLISECONDS.sleep(ActivityMain.instance.getResources().getInteger(
                    ResourceHelper.getIntegerId("animation_time")));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Posted in finally, so the hide still happens when the sleep is interrupted.
            ActivityMain.instance.runOnUiThread(new HideViewTask(this));
        }
    }
}
