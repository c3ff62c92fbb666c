/*
 * Picks the frame-scheduling call by API level: postOnAnimation from Jelly Bean on, otherwise a
 * plain delayed post.
 */
package com.belnevo.musix.pulltosort;

import android.os.Build;
import android.view.View;

/** Runs a task on the view's next animation frame. */
public final class FrameScheduler {

    /**
     * About one frame at 60 fps.
     */
    private static final long FRAME_MS = 16;

    private FrameScheduler() {
    }

    public static void postOnAnimation(View view, Runnable task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.postOnAnimation(task);
        else
            view.postDelayed(task, FRAME_MS);
    }
}
