/*
 * One step of a volume fade-in that reschedules itself on the fader's handler every delay
 * milliseconds and runs under the starter's lock. Runs for steps 0 to 20 raise both channels along
 * a square curve. The 22nd run sets the fader's full volume, removes the fader queue's head entry,
 * runs the callback and hands control back to the fader's next queued item.
 */
package com.belnevo.musix.player;

import android.util.Log;

class FadeInStep implements Runnable {
    final float leftShift;
    final FadeInStarter owner;
    final float rightShift;
    int step;
    VolumeTrackingMediaPlayer track;
    float l;
    float r;

    FadeInStep(FadeInStarter owner, float leftShift, float rightShift) {
        this.owner = owner;
        this.leftShift = leftShift;
        this.rightShift = rightShift;
        this.step = 0;
        this.track = owner.currentTrack;
        l = leftShift;
        r = rightShift;
    }

    public void run() {
        synchronized (owner.lock) {
            // The starter sets l to volumeLeft / 21, so with volumeLeft 1.0, step 0 is silent,
            // step 10 gives (10/21)^2, about 0.23, and step 20 gives about 0.91.
            float VL = (float) ((
                    VolumeFader.volumeLeft
                            * Math.pow(l * step, 2.0d)));
            float VR = (float) ((VolumeFader.volumeRight
                    * Math.pow(r * step, 2.0d)));

            if (step <= 20) {
                Log.d(owner.owner.tag, this.toString()+" fadeIn VL="+VL+" VR="+VR+" count="+step);

                if (track != null) {
                    try {
                        track.setVolume(VL, VR);
                    } catch (IllegalStateException e) {
                        // Ignore this, the track may no longer be in a usable state.
                    }
                }

                // Schedule next step
                owner.owner.handler.postDelayed(this, owner.delay);
            } else {
                Log.d(owner.owner.tag, this.toString()+" fadeIn finishing, count="+step);

                if (track != null) {
                    try {
                        track.setVolume(VolumeFader.volumeLeft, VolumeFader.volumeRight);
                    } catch (IllegalStateException e) {
                        // Ignore this;
                    }
                }
                // The finished fade's entry is removed before the callback and runNext, so the
                // next item is at the head of the queue when they run; the callback still runs
                // while the queue is marked paused.
                owner.owner.queue.remove(0);
                if (owner.currentCallback != null) {
                    owner.currentCallback.run();
                }
                owner.owner.paused = false;
                owner.owner.handler = null;
                owner.owner.runNext();
            }

            ++step;
        }
    }
}
