/*
 * When an animator ends, starts AnimUtils.thirdAnimator unless AnimUtils.cancelled is set or that
 * animator is null.
 */
package com.belnevo.musix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SecondAnimChainListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animation) {
        if (!AnimUtils.cancelled
                && AnimUtils.thirdAnimator != null) {
            AnimUtils.thirdAnimator.start();
        }
    }
}
