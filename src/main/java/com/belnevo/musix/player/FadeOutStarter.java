package com.belnevo.musix.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

/**
 * Runnable that starts a fade-out of sourceTrack from its current volume down to silence. The
 * duration argument is used as the step interval in ms.
 */
class FadeOutStarter implements Runnable {
    final VolumeFader owner;
    final Object lock;
    final Runnable onDone;
    final VolumeTrackingMediaPlayer sourceTrack;
    final int duration;

    FadeOutStarter(VolumeFader owner, VolumeTrackingMediaPlayer sourceTrack, Runnable onDone, int duration, Object lock) {
        this.owner = owner;

        this.sourceTrack = sourceTrack;
        this.onDone = onDone;
        this.duration = duration;
        this.lock = lock;
        currentTrack = sourceTrack;
        currentCallback = onDone;
        delay = duration;
    }

    VolumeTrackingMediaPlayer currentTrack;

    Runnable currentCallback;

    int delay;

    public void run() {
        synchronized (this.lock) {

            // Hold the fader queue while this fade runs
            owner.paused = true;

            if (currentTrack == null) {
                // With no track the fade ends at once: its entry leaves the queue and the next one
                // runs.
                owner.queue.remove(0);
                owner.paused = false;
                owner.handler = null;
                owner.runNext();
                return;
            }

            // Calculate shift for normal pow function
            float leftShift = currentTrack.getLeftVolume() / 21.0f;
            float rightShift = currentTrack.getRightVolume() / 21.0f;

            // The current volumes are captured once, so volume changes made during the fade do not
            // alter the curve.
            float leftScale = currentTrack.getLeftVolume();
            float rightScale = currentTrack.getRightVolume();

            owner.handler = new Handler(Looper.getMainLooper());

            // Acquire a partial wakelock for the duration of the fade plus a second
            PowerManager powerManager = (PowerManager) VolumeFader.appContext.getSystemService(Context.POWER_SERVICE);
            // The timed acquire releases itself after delay*20+1000 ms, which covers 21 steps plus
            // a margin.
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                            PowerManager.ON_AFTER_RELEASE,
                    "").acquire((((delay) * 20) + 1000));

            Log.d(owner.tag, this.toString()+" fadeOut created");

            // The track is captured here, so the steps keep working on it even if currentTrack
            // changes later.
            VolumeTrackingMediaPlayer currentPlayer = currentTrack;
            owner.handler.postDelayed(new FadeOutStep(this, currentPlayer, leftShift, rightShift, leftScale, rightScale), delay);

        }
    }
}
