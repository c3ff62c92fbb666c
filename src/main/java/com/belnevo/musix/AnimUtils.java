package com.belnevo.musix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/** Shared view animations: a three-step sway of a view, and a fade between two images. */
public final class AnimUtils {

    private static final long STEP_DURATION = 300;

    /** Stops the sway chain after the running step. */
    static volatile boolean cancelled;
    static Animator secondAnimator;
    static Animator thirdAnimator;

    private AnimUtils() {
    }

    /**
     * Sways the view sideways and back in three chained steps (FirstAnimChainListener and
     * SecondAnimChainListener start the next step); endListener, if given, hears the last step.
     */
    public static void animateView(Context context, View view, Animator.AnimatorListener endListener) {
        float offset = view.getWidth() / 8f;
        cancelled = false;
        Animator first = step(view, 0, -offset);
        secondAnimator = step(view, -offset, offset);
        thirdAnimator = step(view, offset, 0);
        first.addListener(new FirstAnimChainListener());
        secondAnimator.addListener(new SecondAnimChainListener());
        if (endListener != null)
            thirdAnimator.addListener(endListener);
        first.start();
    }

    private static Animator step(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "translationX", from, to).setDuration(STEP_DURATION);
    }

    /** Fades the image out, then shows the bitmap and fades it in; a null bitmap leaves the view hidden. */
    public static void animateImageChange(Context context, ImageView imageView, Bitmap bitmap) {
        Animation fadeOut = AnimationUtils.loadAnimation(context, ResourceHelper.getAnimId("fade_out"));
        Animation fadeIn = AnimationUtils.loadAnimation(context, ResourceHelper.getAnimId("fade_in"));
        fadeOut.setAnimationListener(new ImageFadeAnimationListener(imageView, bitmap, fadeIn));
        imageView.startAnimation(fadeOut);
    }
}
