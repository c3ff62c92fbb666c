package com.belnevo.musix.testutil;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A device's MediaPlayer asked for its duration, or to seek, in the Idle state (no data source
 * yet) does nothing but report error -38 (invalid operation) to its error listener, and gives a
 * duration of 0; Robolectric's throws a NullPointerException there. Registered for every test and the start in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayerShadow extends ShadowMediaPlayer {
    @Override
    @Implementation
    protected int getDuration() {
        if (getMediaInfo() != null)
            return super.getDuration();
        postEvent((player, shadow) -> shadow.invokeErrorListener(-38, 0));
        return 0;
    }

    @Override
    @Implementation
    protected void seekTo(int msec) {
        if (getMediaInfo() != null)
            super.seekTo(msec);
        else
            postEvent((player, shadow) -> shadow.invokeErrorListener(-38, 0));
    }
}
