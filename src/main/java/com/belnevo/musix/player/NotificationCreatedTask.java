package com.belnevo.musix.player;

import android.util.Log;

class NotificationCreatedTask
    implements Runnable
{

    final ServicePlayer player;

    NotificationCreatedTask(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    /**
     * Builds a notification if none is held; otherwise the service goes foreground with the held
     * one. The notification is kept: NotificationWidget.init goes on to set it up after this runs.
     */
    public void run()
    {
        if(player.notificationHelper.getNotification() == null) {
            player.showNotification();
        }else {
            player.startForeground(player.notificationHelper.getRegularId(), player.notificationHelper.getNotification());
        }
        Log.d("ServicePlayer", (new StringBuilder()).append("Notif created - id=").append(player.notificationHelper.getRegularId()).append(" notification:").append(player.notificationHelper.getNotification()).toString());
    }
}
