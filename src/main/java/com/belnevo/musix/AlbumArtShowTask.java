/*
 * Second half of the album-art swap: after the hide delay it puts the new bitmap on the view. It
 * then either plays the slide-up animation or, after a rotation that changed orientation, puts the
 * view straight into place and defers the completion step by one view post. Both paths clear the
 * pending-swap flag and record the current orientation.
 */
package com.belnevo.musix;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

import com.belnevo.musix.player.FragmentPlayer;

/**
 * Runnable: show swapped bitmap after hide animation
 */
class AlbumArtShowTask implements Runnable {
    final AlbumArtSwapTask task;

    AlbumArtShowTask(AlbumArtSwapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (FragmentPlayer.albumArtView == null)
            return; // the player page was closed during the hide animation

        // Clears the old bitmap first, so a null or recycled new bitmap leaves the view empty
        // instead of showing the previous art.
        FragmentPlayer.albumArtView.setImageBitmap(null);
        if (task.bitmap != null && !task.bitmap.isRecycled()) {
            FragmentPlayer.albumArtView.setImageBitmap(task.bitmap);
        }
        FragmentPlayer.albumArtView.setVisibility(View.VISIBLE);


        // Animates unless a rotation has just happened and changed the orientation; a rotation
        // back to the same orientation still animates.
        if ((!FragmentPlayer.afterRotation || FragmentPlayer.lastOrientation == ActivityMain.instance
                .getResources().getConfiguration().orientation)) {
            if (FragmentPlayer.albumArtView != null) {
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(ActivityMain.instance,
                        ResourceHelper.getAnimatorId("slide_up"));
                set.setTarget(FragmentPlayer.albumArtView);
                set.start();
            }
            ActivityMain.onAlbumArtShown();
            ActivityMain.albumArtSwapPending = false;
        } else {
            // Resets the vertical offset so the view sits in place without running the slide-up.
            FragmentPlayer.albumArtView.setTranslationY(0);
            FragmentPlayer.albumArtView.post(new ViewRefreshTask(this));
        }
        // Clears the rotation state so the next swap compares against this orientation.
        FragmentPlayer.afterRotation = false;
        FragmentPlayer.lastOrientation = ActivityMain.instance.getResources().getConfiguration().orientation;
    }
}
