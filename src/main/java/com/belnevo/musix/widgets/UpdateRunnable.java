package com.belnevo.musix.widgets;

import android.content.Intent;

import com.belnevo.musix.AppConstants;

/**
 * Asks the service for its state after the views were rebuilt: command 113 shows the notification
 * and resends the track data, which reaches updateFromIntent and lets startRefresh ask again.
 */
class UpdateRunnable implements Runnable {
    final NotificationWidget widget;

    UpdateRunnable(NotificationWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        Intent intent = this.widget.createServiceIntent(this.widget.context);
        intent.setAction(AppConstants.getServiceCommandAction());
        intent.putExtra("command", 113);
        this.widget.context.startService(intent);
    }
}
