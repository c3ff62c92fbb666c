package com.belnevo.musix.widgets;

/**
 * Takes the HUD notification down again, 3 s after showHudNotification posted it.
 */
class HudDismissRunnable implements Runnable {
    final NotificationWidget widget;

    HudDismissRunnable(NotificationWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        this.widget.notificationManager.cancel(this.widget.getHudId());
    }
}
