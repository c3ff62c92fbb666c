/*
 * Keeps the music stream volume and the two volume seekbars in step: a change on the bar for the
 * current hand setting updates the stream volume if it differs, then moves both bars to the same
 * value.
 */
package com.belnevo.musix;

import android.media.AudioManager;
import android.util.Log;
import android.widget.SeekBar;

/**
 * Listener for the volume seekbars
 */
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityMain activity;

    VolumeSeekListener(ActivityMain activity) {
        this.activity = activity;
    }

    public void onStopTrackingTouch(SeekBar bar) {
    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        Log.d(ActivityMain.TAG,"Volume seekbar changed, volume = " + progress);

        // Left-handed mode ignores changes from the right bar, and right-handed mode ignores
        // changes from the left bar.
        if ((ActivityMain.isLeftHanded && seekBar == ActivityMain.rightVolumeBar)
                || (!ActivityMain.isLeftHanded && seekBar == ActivityMain.leftVolumeBar)) {
            Log.d(ActivityMain.TAG,"Something messed with hands - tapped on other hands seekbar");
            return;
        }


        try {


            // The volume is written only when it differs, and FLAG_REMOVE_SOUND_AND_VIBRATE stops
            // the system playing sound or vibration for the change.
            if (activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != progress) {

                activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                Log.d(ActivityMain.TAG, "Changed volume from seekbar tap");


            }


            // Each bar is updated only when its progress differs, with false passed to
            // updateProgress, so the bar that was moved is skipped; a null bar or audio manager is
            // caught and printed.
            if (ActivityMain.rightVolumeBar.getProgress() != progress) {
                ActivityMain.rightVolumeBar.updateProgress(progress, false);
            }

            if (ActivityMain.leftVolumeBar.getProgress() != progress) {
                ActivityMain.leftVolumeBar.updateProgress(progress, false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
