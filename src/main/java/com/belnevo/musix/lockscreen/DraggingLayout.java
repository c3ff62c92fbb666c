/*
 * Turns a horizontal drag on the lock screen into a translation of the whole layout.
 * onInterceptTouchEvent watches the children's touches and takes the gesture over once the finger
 * moves past the touch slop; onTouchEvent then follows the finger, and release() animates the
 * layout out or back and reports through the hosting Activity's DragListener. downX and dragging
 * are shared by both touch paths.
 */
package com.belnevo.musix.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root of the lock screen. A horizontal swipe moves the content with the finger; released past a
 * third of the width it slides out and the screen closes, otherwise it slides back. The listener
 * is the Activity that holds the layout.
 */
public class DraggingLayout extends FrameLayout {

    public interface DragListener {
        void closeLockScreen(boolean startMain);

        void startAnimation();

        void stopAnimation();

        void startSwype();
    }

    static final long SETTLE_TIME = 200;

    /**
     * Scaled touch slop: movement below it still counts as a tap, so buttons under the layout keep
     * getting their clicks.
     */
    final int touchSlop;
    float downX;
    boolean dragging = false;

    public DraggingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    DragListener listener() {
        return (DragListener) getContext();
    }

    /** Puts the content back in place, as after a cancelled swipe. */
    public void initLayout() {
        animate().cancel();
        setTranslationX(0);
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downX = event.getRawX();
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getRawX() - downX) > touchSlop)
            startDrag();
        // Once dragging is true, the rest of the gesture goes to onTouchEvent instead of the
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                // Returning true on down keeps the following move and up events coming here when
                // no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getRawX() - downX) > touchSlop)
                    startDrag();
                if (dragging)
                    setTranslationX(event.getRawX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging)
                    release(event.getActionMasked() == MotionEvent.ACTION_UP ? event.getRawX() - downX : 0);
                return true;
        }
        return false;
    }

    void startDrag() {
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        listener().startSwype();
    }

    void release(float distance) {
        dragging = false;
        // With a 1080 px wide layout, a release 400 px from the start closes (400 > 360), while
        // one at 300 px slides back.
        final boolean close = Math.abs(distance) > getWidth() / 3f;
        listener().startAnimation();
        animate().translationX(close ? Math.signum(distance) * getWidth() : 0).setDuration(SETTLE_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is cleared so that a later animate() call on this view does
                        // not rerun this close logic.
                        animate().setListener(null);
                        listener().stopAnimation();
                        if (close)
                            listener().closeLockScreen(false);
                    }
                });
    }
}
