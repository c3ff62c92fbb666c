/*
 * When the progress seek bar reports it is ready, hides the progress view and posts a check that
 * lays out the progress once the views it needs exist.
 */
package com.belnevo.musix.player;

import android.view.View;

import com.belnevo.musix.equalizer.ProgressSeekBar;

class ProgressSeekListener implements ProgressSeekBar.OnReadyListener {
    final FragmentPlayer owner;

    ProgressSeekListener(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void onReady() {
        owner.progressView.setVisibility(View.INVISIBLE);
        owner.progressView.post(new ReadyCheckRunnable(this));
    }
}
