/*
 * Each frame of the seek bar's progress animation passes its integer value to seekProgress, so the
 * animator must run over Integer values.
 */
package com.belnevo.musix.lockscreen;

import android.animation.ValueAnimator;

class SeekBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final LockScreenSeekBar seekBar;

    SeekBarAnimatorListener(LockScreenSeekBar lockScreenSeekBar) {
        seekBar = lockScreenSeekBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        seekBar.seekProgress((Integer) animation.getAnimatedValue());
    }
}
