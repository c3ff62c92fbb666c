/*
 * SeekBar that draws its own nine-patch track and fill from a separately kept progress value
 * instead of the stock drawing. Programmatic moves go through seekProgress, which jumps, or
 * animateProgress, which eases over 200 ms through a ValueAnimator. Each accepted user change is
 * forwarded to LockScreen.sbHandler as the message "what". The holding and moving flags decide
 * whether a drag follows the finger directly or animates toward it.
 */
package com.belnevo.musix.lockscreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import com.belnevo.musix.ResourceHelper;

public class LockScreenSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    NinePatchDrawable ninePatchDrawable = null;
    NinePatchDrawable ninePatchDrawableFill = null;

    int drawProgress = 0;

    int progress = 0;
    ValueAnimator va = new ValueAnimator();

    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    ValueAnimator.AnimatorUpdateListener vaListener = new SeekBarAnimatorListener(this);

    boolean holding = false;
    boolean moving = false;

    int lastProgress = 0;

    public LockScreenSeekBar(Context context) {
        super(context);
        init();
    }

    public LockScreenSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LockScreenSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Skipped in the layout editor, where the resources and animator are not needed.
     */
    private void init() {

        if (isInEditMode())
            return;

        va.setDuration(200);
        va.setInterpolator(decelerateInterpolator);
        va.addUpdateListener(vaListener);

        setOnSeekBarChangeListener(this);
        ninePatchDrawable = (NinePatchDrawable) ResourceHelper.getDrawable("seekbar_bg");
        ninePatchDrawableFill = (NinePatchDrawable) ResourceHelper.getDrawable("seekbar_fill");
    }

    /**
     * Cancelling first makes each new animation start from the currently drawn progress, not from
     * the old animation's end.
     */
    public void animateProgress(int targetValue) {
        va.cancel();
        va.setIntValues(this.progress, targetValue);
        va.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        ninePatchDrawable.setBounds(0, 0, getWidth(), getHeight());
        ninePatchDrawable.draw(canvas);
        // The fill is at least the bar's height wide and maps progress across the remaining width.
        // Width 300, height 20, max 1000 and progress 500 give 500*280/1000+20 = 160. The result
        // is then clamped to 0..width.
        if (getMax() != 0)
            drawProgress = (progress * (getWidth() - getHeight())) / getMax() + getHeight();
        else
            drawProgress = 0;
        if (drawProgress > getWidth())
            drawProgress = getWidth();
        if (drawProgress < 0)
            drawProgress = 0;
        ninePatchDrawableFill.setBounds(0, 0, drawProgress, getHeight());
        ninePatchDrawableFill.draw(canvas);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // User changes in the last 5% of the range are ignored; with max 1000, only progress below
        // 950 passes. A step under max/20 while the finger is down switches to direct following
        // until release. Larger jumps animate instead.
        if (fromUser && getMax() - progress > getMax() * 0.05f) {
            if (holding && (Math.abs(lastProgress - progress) < getMax() / 20f))
                moving = true;
            if (moving)
                seekProgress(progress);
            else
                animateProgress(progress);
            if (LockScreen.sbHandler != null) {
                LockScreen.sbHandler.sendEmptyMessage(progress);
            }
        }
        lastProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        holding = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        holding = false;
        moving = false;
    }

    public void seekProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
