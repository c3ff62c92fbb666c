/*
 * Calls ViewAnimator.update each time the fragment back stack changes; the stored activity is
 * never used here.
 */
package com.belnevo.musix;

import android.app.FragmentManager;

import com.belnevo.musix.animation.ViewAnimator;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    final ActivityMain activity;

    BackStackListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        ViewAnimator.update();
    }
}
