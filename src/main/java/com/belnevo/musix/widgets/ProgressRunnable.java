/*
 * Calls the widget's updateProgress, then reposts itself one second later for as long as the
 * widget's updateHandler is non-null.
 */
package com.belnevo.musix.widgets;

class ProgressRunnable implements Runnable {
    final BaseWidget widget;

    ProgressRunnable(BaseWidget baseWidget) {
        this.widget = baseWidget;
    }

    @Override
    public void run() {
        this.widget.updateProgress(this.widget.context);
        if (this.widget.updateHandler != null) {
            this.widget.updateHandler.postDelayed(this, 1000L);
        }
    }
}
