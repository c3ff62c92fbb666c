package com.belnevo.musix.widgets;

/**
 * Once-a-second tick on the widget's executor while a track plays.
 */
class ProgressTickTask implements Runnable {
    final NotificationWidget widget;

    ProgressTickTask(NotificationWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        this.widget.tickProgress();
    }
}
