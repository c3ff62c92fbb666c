package com.belnevo.musix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VolumeFaderTest {
    @Test
    public void fadeOutSilencesTheTrackAndRunsTheCallback() {
        VolumeTrackingMediaPlayer player = new VolumeTrackingMediaPlayer();
        boolean[] done = {false};
        VolumeFader.getInstance(RuntimeEnvironment.getApplication()).fadeOut(player, 10, () -> done[0] = true, new Object());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(0f, player.getRightVolume(), 0f);
        assertTrue(done[0]);
    }
}
