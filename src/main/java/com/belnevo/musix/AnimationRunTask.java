/*
 * Runs the shared view animation on the player album-art view when that view exists, and prints
 * any exception instead of passing it to the caller.
 */
package com.belnevo.musix;

import com.belnevo.musix.player.FragmentPlayer;

class AnimationRunTask implements Runnable {
    final ActivityMain activity;

    AnimationRunTask(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (FragmentPlayer.albumArtView != null) {
                AnimUtils.animateView(activity, FragmentPlayer.albumArtView, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
