/*
 * Pushes the latest track duration into the player page's progress bar maximum and its duration
 * label.
 */
package com.belnevo.musix;

import com.belnevo.musix.player.FragmentPlayer;

class DurationUpdater implements Runnable {

    final PlaybackIntentTask task;

    DurationUpdater(PlaybackIntentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // While a seek is pending, the progress bar keeps its old maximum and only the label
        // changes.
        if (FragmentPlayer.pendingSeek == null && FragmentPlayer.progressBar != null) {
            FragmentPlayer.progressBar.setMax(ActivityMain.duration);
        }
        if (FragmentPlayer.durationView != null) {
            FragmentPlayer.durationView.setText(AppUtils.formatTime(ActivityMain.duration));
        }
    }
}
