/*
 * Finishes a fade by swapping the image: clears the ended animation, sets the new bitmap, then
 * fades it in with nextAnimation or hides the view when there is no bitmap.
 */
package com.belnevo.musix;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ImageFadeAnimationListener implements Animation.AnimationListener {
    final ImageView imageView;
    final Bitmap bitmap;
    final Animation nextAnimation;

    ImageFadeAnimationListener(ImageView imageView, Bitmap bitmap, Animation nextAnimation) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.nextAnimation = nextAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.clearAnimation();
        imageView.setAnimation(null);
        // A null bitmap is still set, clearing the old image; a recycled bitmap is skipped,
        // keeping the previous image, yet the view is still shown and animated below.
        if (bitmap == null
                || !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.startAnimation(nextAnimation);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
