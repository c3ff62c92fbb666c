/*
 * Re-posts itself on the progress view every 50 ms until the progress view, its layout params, the
 * progress label, the player root and the seek bar are all present, then lays out the progress
 * once.
 */
package com.belnevo.musix.player;

class ReadyCheckRunnable implements Runnable {
    final ProgressSeekListener owner;

    ReadyCheckRunnable(ProgressSeekListener owner) {
        this.owner = owner;
    }

    public void run() {
        // Retry until all views needed for the layout exist
        if (owner.owner.progressView == null || owner.owner.progressView.getLayoutParams() == null || owner.owner.progressLabel == null || FragmentPlayer.playerRoot == null || FragmentPlayer.seekBar == null) {
            owner.owner.progressView.postDelayed(this, 50);
            return;
        }
        owner.owner.layoutProgress();
    }
}
