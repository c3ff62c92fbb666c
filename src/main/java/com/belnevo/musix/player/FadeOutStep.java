package com.belnevo.musix.player;

import android.util.Log;

/**
 * One fade-out step, reposted every owner.delay ms. Steps 0 to 20 lower the volume, and step 21
 * silences the track, pauses it and hands over to the queue.
 */
class FadeOutStep implements Runnable {

    final VolumeTrackingMediaPlayer track;
    final float leftShift;
    final float rightShift;
    final float leftScale;
    final float rightScale;
    final FadeOutStarter owner;

    int step;
    VolumeTrackingMediaPlayer currentTrack;
    float l;
    float r;

    FadeOutStep(FadeOutStarter owner,
                VolumeTrackingMediaPlayer track,
                float leftShift,
                float rightShift,
                float leftScale,
                float rightScale) {

        this.owner = owner;
        this.track = track;
        this.leftShift = leftShift;
        this.rightShift = rightShift;
        this.leftScale = leftScale;
        this.rightScale = rightScale;

        step = 0;
        currentTrack = track;
        l = leftShift;
        r = rightShift;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {

            // Calculate the output volume with POW function
            float VL = (float) (leftScale * Math.pow(l * (20 - step), 2.0d));
            float VR = (float) (rightScale * Math.pow(r * (20 - step), 2.0d));

            if (step <= 20) {
                // The fade slope is 21 (0,1,2,..,20) steps long

                Log.d(owner.owner.tag, this.toString()+" fadeOut VL="+VL+" VR="+VR+" count="+step);

                if (currentTrack != null) {
                    try {
                        // Here we set the volume to the calculated VL and VR values
                        currentTrack.setVolume(VL, VR);
                    } catch (IllegalStateException e) {
                        // Ignore this, the track may no longer be in a usable state.
                    }
                }

                // Schedule next step only while the fader still has a handler
                if (owner.owner.handler != null) {
                    // Once the fader's handler is cleared, no further step is scheduled and the
                    // fade stops silently.
                    owner.owner.handler.postDelayed(this, owner.delay);
                }

            } else {
                // The last step: silence the track, then run callback, queue & runNext
                Log.d(owner.owner.tag, this.toString()+" fadeOut finishing, count="+step);

                if (currentTrack != null) {
                    try {
                        // Make sure the track ends fully silent
                        currentTrack.setVolume(0.0f, 0.0f);

                        // Stop playback
                        if (currentTrack.isPlaying()) {
                            // Pauses without resetting, so the track can be resumed later.
                            currentTrack.pause();
                        }

                    } catch (IllegalStateException ignored) {
                    }
                }

                // We have finished running the fade.
                owner.owner.queue.remove(0);
                // Order matters here: dequeue, run the callback, unpause, clear the handler, then
                // runNext.
                if (owner.currentCallback != null) {
                    // Run callback if set
                    owner.currentCallback.run();
                }
                // We have finished lowering volume, unpause queue
                owner.owner.paused = false;
                owner.owner.handler = null;
                // Run next item in queue
                owner.owner.runNext();
            }

            // Still incremented after finishing, but nothing reposts this step then.
            step++;
        }
    }
}
