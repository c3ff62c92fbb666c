/*
 * When an animator ends, starts AnimUtils.secondAnimator unless AnimUtils.cancelled is set or that
 * animator is null.
 */
package com.belnevo.musix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FirstAnimChainListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animation) {
        if (!AnimUtils.cancelled
                && AnimUtils.secondAnimator != null) {
            AnimUtils.secondAnimator.start();
        }
    }
}
