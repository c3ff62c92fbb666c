/*
 * Reads and sets the music stream volume through AudioManager and clamps every change to the range
 * 0..max. After each change it redraws both side bars held by ActivityMain. A click on volume_up
 * or volume_down steps the volume by one, and a click on any other view toggles mute using the
 * level remembered before muting.
 */
package com.belnevo.musix;

import android.media.AudioManager;
import android.view.View;

/** Music volume steps, muting, and the two side volume bars that show it; its buttons step and mute. */
class VolumePanel implements View.OnClickListener {
    final AudioManager audioManager;
    /**
     * A value of -1 means no mute is pending; mute() stores the level it took away here.
     */
    private int volumeBeforeMute = -1;

    VolumePanel(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /** Shows the music volume on the left and/or right bar. */
    void update(boolean left, boolean right) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A null slot stands for a bar that was not asked for or is not present, and the null
        // check skips it.
        for (VolumeSeekBar bar : new VolumeSeekBar[] { left ? ActivityMain.leftVolumeBar : null,
                right ? ActivityMain.rightVolumeBar : null }) {
            if (bar != null) {
                bar.setMax(max);
                // Passing false makes VolumeSeekBar detach its listener while the bar moves, so
                // the listener does not treat this redraw as a user's change.
                bar.updateProgress(volume, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the two step buttons falls through to mute.
        if (v.getId() == R.id.volume_up)
            volumeUp();
        else if (v.getId() == R.id.volume_down)
            volumeDown();
        else
            mute();
    }

    void volumeUp() {
        set(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
    }

    void volumeDown() {
        set(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
    }

    /** Mutes, or gives back the volume a mute took. */
    void mute() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // For example, at volume 7 a mute stores 7 and sets 0, and the next mute sees 0 and 7,
        // restores 7 and clears the store. If the volume reached 0 by stepping, the store holds
        // nothing, so mute stores 0 and sets 0 again.
        if (volume == 0 && volumeBeforeMute > 0) {
            set(volumeBeforeMute);
            volumeBeforeMute = -1;
        } else {
            volumeBeforeMute = volume;
            set(0);
        }
    }

    private void set(int volume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Clamps the level: with a max of 15, a request for 16 becomes 15 and a request for -1
        // becomes 0.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)),
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        update(true, true);
    }
}
