package com.belnevo.musix.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

/**
 * Runnable that starts a fade-in of sourceTrack. It silences and resets the fader's current
 * player, then schedules FadeInStep on the main looper. The duration argument is used as the
 * interval in ms between steps, not as the total length.
 */
class FadeInStarter implements Runnable {
    final VolumeFader owner;
    final Runnable onDone;
    final Object lock;
    final VolumeTrackingMediaPlayer sourceTrack;
    final int duration;

    FadeInStarter(VolumeFader owner, VolumeTrackingMediaPlayer sourceTrack, Runnable onDone, int duration, Object lock) {
        this.owner = owner;
        this.sourceTrack = sourceTrack;
        this.onDone = onDone;
        this.duration = duration;
        this.lock = lock;
        this.currentTrack = sourceTrack;
        this.currentCallback = onDone;
        this.delay = duration;
    }

    VolumeTrackingMediaPlayer currentTrack;

    Runnable currentCallback;

    int delay;

    public void run() {
        // Runs under the lock shared with FadeInStep, so the starter and every step are
        // serialized.
        synchronized (this.lock) {
            // Hold the fader queue while this fade runs
            this.owner.paused = true;

            // With no track the fade ends at once: its entry leaves the queue and the next one runs.
            if (currentTrack == null) {
                owner.queue.remove(0);
                owner.paused = false;
                owner.handler = null;
                owner.runNext();
                return;
            }

            // Silence and reset the player that is currently playing. This leaves
            // it in the IDLE state.
            if (owner.player != null) {
                try {
                    owner.player.setVolume(0.0f, 0.0f);
                    if (owner.player.isPlaying()) {
                        owner.player.pause();
                    }
                    // Any IllegalStateException from the old player is ignored, so the handover to
                    // the new track always goes ahead.
                    owner.player.reset();
                } catch (IllegalStateException e) {
                }
            }

            owner.player = null;
            // The per-step shift is a 21st of the target volume. For example, volumeLeft 1.0 gives
            // 1/21 ≈ 0.0476.
            float leftShift = VolumeFader.volumeLeft / 21.0f;
            float rightShift = VolumeFader.volumeRight / 21.0f;

            try {
                // Mutes the new track right away, so it is not heard at full volume during the
                // first delay before step 0.
                currentTrack.setVolume(0.0f, 0.0f);
            } catch (IllegalStateException e) {
                // This can safely be disregarded
            }

            // Fade steps run on the main looper
            owner.handler = new Handler(Looper.getMainLooper());

            // Acquire the wakelock, for the duration of the fade effect plus a second
            PowerManager powerManager = (PowerManager) VolumeFader.appContext.getSystemService(Context.POWER_SERVICE);
            // The timed acquire releases itself after delay*20+1000 ms. For example, delay 50
            // gives 2000 ms.
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE,
                    "").acquire((delay * 20)+1000);

            Log.d(owner.tag, this.toString()+" fadeIn created");

            // The first step fires only after one delay has passed.
            owner.handler.postDelayed(new FadeInStep(this, leftShift, rightShift), delay);
        }
    }
}
