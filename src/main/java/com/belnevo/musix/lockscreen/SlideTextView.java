/*
 * A text view whose alpha pulses from 1 to 0.3 and back, one second each way, until it is stopped.
 * The animator is created on first use and reused afterwards.
 */
package com.belnevo.musix.lockscreen;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.belnevo.musix.FontTextView;

/** The lock screen's "slide to unlock" hint, which pulses while the screen is shown. */
public class SlideTextView extends FontTextView {

    private ObjectAnimator pulse;

    public SlideTextView(Context context) {
        super(context);
    }

    public SlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void resumeAnimation() {
        if (pulse == null) {
            pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
            pulse.setDuration(1000);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
        }
        // Calling resume again while the pulse runs does not restart it from full alpha.
        if (!pulse.isStarted())
            pulse.start();
    }

    public void stopAnimation() {
        if (pulse != null)
            pulse.cancel();
        // Cancelling leaves alpha wherever the pulse was, so it is reset to fully opaque here.
        setAlpha(1f);
    }
}
