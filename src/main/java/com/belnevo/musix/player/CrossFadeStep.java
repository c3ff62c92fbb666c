/*
 * Runs one tick of a crossfade prepared by CrossFadeStarter and reposts itself on the fader's
 * handler every fadeDelay milliseconds. Each tick, under the starter's lock, scales the up steps
 * by step and the down steps by 20 minus step. After step 20, or as soon as another entry is
 * queued, it settles the final volumes, removes its queue entry, runs afterFade, clears paused and
 * the handler, and starts the next queued entry.
 */
package com.belnevo.musix.player;

import android.util.Log;

class CrossFadeStep implements Runnable {

    final CrossFadeStarter starter;
    final float leftUpStep;
    final float rightUpStep;
    final float leftDownStep;
    final float rightDownStep;

    VolumeTrackingMediaPlayer fromPlayer;
    VolumeTrackingMediaPlayer toPlayer;

    float currentLeftUp;
    float currentRightUp;
    float currentLeftDown;
    float currentRightDown;
    int step;

    CrossFadeStep(CrossFadeStarter starter, float leftUpStep,
            float rightUpStep, float leftDownStep, float rightDownStep) {
        this.starter = starter;
        this.leftUpStep = leftUpStep;
        this.rightUpStep = rightUpStep;
        this.leftDownStep = leftDownStep;
        this.rightDownStep = rightDownStep;

        step = 0;
        // The roles swap here: this class's fromPlayer is the starter's incoming player and gets
        // the rising volume, while toPlayer is the starter's outgoing player and gets the falling
        // one.
        fromPlayer = starter.toPlayer;
        toPlayer = starter.fromPlayer;

        currentLeftUp = this.leftUpStep;
        currentRightUp = this.rightUpStep;
        currentLeftDown = this.leftDownStep;
        currentRightDown = this.rightDownStep;
    }

    @Override
    public void run() {
        synchronized (starter.lock) {
            // crossFadeCancelled stops the fade here. Nothing is reposted and the queue entry
            // is not removed.
            if (starter.owner.crossFadeCancelled) {
                Log.d(starter.owner.tag, "Exiting crossfade by disable");
                return;
            }

            // one player ramps up while the other ramps down over 20 steps
            float VLUP = currentLeftUp * step;
            float VRUP = currentRightUp * step;
            float VLDN = currentLeftDown * (20 - step);
            float VRDN = currentRightDown * (20 - step);

            // The fade continues while step is at most 20 and this is the only queued entry. For
            // example, with a target left volume of 1.0 the up step is 1/21, so step 10 sets about
            // 0.476 on the rising side and step 20 about 0.952; the full target is applied only in
            // the finishing branch.
            if (step <= 20 && starter.owner.queue.size() <= 1) {
                Log.d(starter.owner.tag, toString() + " crossFade VLUP=" +
                        VLUP + " VRUP=" + VRUP + " VLDN=" + VLDN + " VRDN=" + VRDN + " count=" + step);
                if (fromPlayer != null) {
                    try {
                        fromPlayer.setVolume(VLUP, VRUP);
                    } catch (IllegalStateException ignore) {

                    }
                }
                if (toPlayer != null) {
                    try {
                        toPlayer.setVolume(VLDN, VRDN);
                    } catch (IllegalStateException ignore) {

                    }
                }
                starter.owner.handler.postDelayed(this, starter.fadeDelay);
            } else {
                Log.d(starter.owner.tag, toString() + " crossFade finishing " +
                        (starter.owner.queue.size() > 1 ? "interrupted" : "normally")
                        + " count=" + step);
                // When a newer entry is queued, the rising player keeps this tick's volume and
                // becomes the fader's current player, and the outgoing player is left as it is.
                if (starter.owner.queue.size() > 1) {
                    if (fromPlayer != null) {
                        try {
                            fromPlayer.setVolume(VLUP, VRUP);
                        } catch (IllegalStateException ignore) {

                        }
                    }
                    starter.owner.player = fromPlayer;
                }
                // On normal completion the rising player gets the full target volumes, and the
                // outgoing one is muted, paused if it is playing, and reset.
                if (fromPlayer != null &&
                        starter.owner.queue.size() == 1) {
                    try {
                        fromPlayer.setVolume(VolumeFader.volumeLeft, VolumeFader.volumeRight);
                    } catch (IllegalStateException ignore) {

                    }
                }
                if (toPlayer != null &&
                        starter.owner.queue.size() == 1) {
                    try {
                        toPlayer.setVolume(0.0f, 0.0f);
                        if (toPlayer.isPlaying()) {
                            toPlayer.pause();
                        }
                        toPlayer.reset();
                    } catch (IllegalStateException ignore) {

                    }
                }
                Log.d(starter.owner.tag, toString() + " crossFade removing this");
                starter.owner.queue.remove(0);
                Log.d(starter.owner.tag, toString() + " crossFade running post");
                if (starter.afterFade != null) {
                    starter.afterFade.run();
                }
                starter.owner.paused = false;
                starter.owner.handler = null;
                Log.d(starter.owner.tag, toString() + " crossFade running next");
                starter.owner.runNext();
            }

            // The counter advances after the repost. The next tick reads the new value because it
            // runs later and takes the same lock.
            step++;
        }
    }
}
