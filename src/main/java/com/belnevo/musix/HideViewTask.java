/*
 * Once the delay ends, hides the floating view with GONE, except in the split layout, where the
 * view stays as it is.
 */
package com.belnevo.musix;

import android.view.View;

/**
 * Runnable: hide the floating view
 */
class HideViewTask implements Runnable {
    final DelayedUiTask task;

    HideViewTask(DelayedUiTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (ActivityMain.floatingView != null && !ActivityMain.isSplitLayout()) {
            ActivityMain.floatingView.setVisibility(View.GONE);
        }
    }
}
