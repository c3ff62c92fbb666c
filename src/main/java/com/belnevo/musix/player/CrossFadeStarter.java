/*
 * Starts one crossfade entry in VolumeFader's queue, under the lock the fader shares. It marks the
 * fader paused and derives per-step volumes as one twenty-first of the fader's target volumes and
 * of the outgoing player's current volumes. It then mutes the incoming player, takes a timed wake
 * lock and posts a CrossFadeStep on the fader's handler after fadeDelay milliseconds. That step
 * drives the fade and finishes the queue entry.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

class CrossFadeStarter implements Runnable {

    final VolumeFader owner;
    final VolumeTrackingMediaPlayer fromPlayerInitial;
    final VolumeTrackingMediaPlayer toPlayerInitial;
    final Runnable onFinished;
    final int delay;
    final Object lock;

    VolumeTrackingMediaPlayer fromPlayer;
    VolumeTrackingMediaPlayer toPlayer;
    int fadeDelay;
    Runnable afterFade;

    CrossFadeStarter(VolumeFader owner, VolumeTrackingMediaPlayer fromPlayer,
            VolumeTrackingMediaPlayer toPlayer, Runnable onFinished, int delay, Object lock) {
        this.owner = owner;
        fromPlayerInitial = fromPlayer;
        toPlayerInitial = toPlayer;
        this.onFinished = onFinished;
        this.delay = delay;
        this.lock = lock;

        // CrossFadeStep reads these mutable copies; the final fields keep the values as passed in.
        this.fromPlayer = fromPlayerInitial;
        this.toPlayer = toPlayerInitial;
        afterFade = onFinished;
        fadeDelay = delay;
    }

    @Override
    public void run() {
        synchronized (lock) {
            owner.paused = true;
            // Nothing is posted when either player is missing: the entry leaves the queue, the
            // fader goes back to idle with no handler and paused cleared, and the next entry runs.
            if (fromPlayer == null || toPlayer == null) {
                owner.queue.remove(0);
                owner.handler = null;
                owner.paused = false;
                owner.runNext();
                return;
            }

            // The fader has no current player during the fade. CrossFadeStep sets one again only
            // when a newer queue entry cuts the fade short.
            owner.player = null;

            float VLUP = VolumeFader.volumeLeft / 21.0F;
            float VRUP = VolumeFader.volumeRight / 21.0F;
            float VLDN = fromPlayer.getLeftVolume() / 21.0F;
            float VRDN = fromPlayer.getRightVolume() / 21.0F;
            try {
                toPlayer.setVolume(0.0F, 0.0F);
            } catch (IllegalStateException ignore) {

            }

            PowerManager pm = (PowerManager) VolumeFader.appContext.getSystemService(
                    Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
            // The timeout covers twenty step delays plus one second; for example, a fadeDelay of
            // 100 gives 3000 ms.
            wl.acquire(fadeDelay * 20 + 1000);

            Log.d(owner.tag, toString() + " crossFade prepared");
            CrossFadeStep step =
                    new CrossFadeStep(this, VLUP, VRUP, VLDN, VRDN);
            // owner.handler must be non-null here, because every tick is posted through it and
            // only the final tick clears it.
            owner.handler.postDelayed(step, fadeDelay);
        }
    }
}
