/*
 * Runs when a scheduled crossfade is not done by the time this fires. If crossFadeDone is still
 * false, it sets crossFadeSwitched, drops crossFadeRunnable, holds a partial wake lock for
 * crossFadeLen milliseconds and advances with playNextOnCompletion, so the track changes without a
 * fade.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

class MissedCrossfadeHandler implements Runnable {

    final ServicePlayer player;

    MissedCrossfadeHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        if (!player.crossFadeDone) {
            player.crossFadeSwitched = true;
            Log.d("ServicePlayer", "Crossfade scheduled missed - swiching plain");
            player.crossFadeRunnable = null;
            PowerManager pm = (PowerManager) player.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
            wl.acquire(player.crossFadeLen);
            player.playNextOnCompletion();
        }
    }
}
