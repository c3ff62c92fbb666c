/*
 * Starts the entrance animations on the player's header, footer, seek bar, next button, info and
 * controls views. When the main activity's license key has at most 664 characters, it also starts
 * a wait that polls the key after 200 ms.
 */
package com.belnevo.musix.player;

import android.os.Handler;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.animation.ViewAnimator;

class StartupRunnable implements Runnable {
    final FragmentPlayer owner;

    StartupRunnable(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        ViewAnimator.animate(11, FragmentPlayer.headerView, 1, 0, 0, 0, false);
        ViewAnimator.animate(12, FragmentPlayer.footerView, 1, 5, 0, 15, false);
        ViewAnimator.animate(14, FragmentPlayer.seekBar, 1, 0, 0, 0, false);
        ViewAnimator.animate(15, FragmentPlayer.nextButton, 1, 4, 0, 0, false);
        ViewAnimator.animate(16, FragmentPlayer.infoView, 1, 3, 0, 0, false);
        ViewAnimator.animate(23, FragmentPlayer.controlsView, 1, 1, 0, 0, false);
        if (ActivityMain.licenseKey.length() <= 664) {
            Handler handler = new Handler();
            handler.postDelayed(new StartupWaitRunnable(this, handler), 200);
        }
    }
}
