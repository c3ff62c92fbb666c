package com.belnevo.musix;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.belnevo.musix.player.FragmentPlayer;

/**
 * Runnable: swap album art bitmap with animation
 */
class AlbumArtSwapTask implements Runnable {
    final ActivityMain activity;
    final Bitmap bitmap;

    AlbumArtSwapTask(ActivityMain activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // True when the view is INVISIBLE or gone with the player page. In that
        // case no slide-down runs and the new bitmap shows with no delay.
        boolean isHidden = FragmentPlayer.albumArtView == null
                || FragmentPlayer.albumArtView.getVisibility() == View.INVISIBLE;

        // Slide-down runs only when no rotation is flagged, or when the orientation still matches
        // the one recorded at the last show.
        if ((!isHidden)
                && (!FragmentPlayer.afterRotation || FragmentPlayer.lastOrientation == ActivityMain.instance
                .getResources().getConfiguration().orientation)) {
            if (FragmentPlayer.albumArtView != null) {
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(ActivityMain.instance,
                        ResourceHelper.getAnimatorId("slide_down"));
                set.setTarget(FragmentPlayer.albumArtView);
                set.start();
            }
        }

        // The Handler binds to the current thread's looper, so this task must run on a looper
        // thread such as the UI thread.
        // Wait for the hide animation before showing the new bitmap
        new Handler().postDelayed(new AlbumArtShowTask(this), !isHidden ? 350L : 0L);

        // currentAlbumArt is set immediately, before the delayed show task puts the bitmap on
        // screen.
        ActivityMain.currentAlbumArt = bitmap;
        if (FragmentPlayer.playerHandler != null) {
            FragmentPlayer.playerHandler.sendEmptyMessage(4);
        }

    }
}
