package com.belnevo.musix;

import android.content.Intent;
import android.os.RemoteException;

import com.belnevo.musix.player.ServicePlayer;

/** Starts and stops the player service for the main screen. */
class ServiceStarter {
    final ActivityMain activity;

    ServiceStarter(ActivityMain activity) {
        this.activity = activity;
    }

    /** Whether the service is playing, so it must outlive the screen. */
    boolean isRunning() {
        try {
            return ActivityMain.service != null && ActivityMain.service.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Starts the service; a command >= 0 is handed to it as a widget button would. */
    void start(int command, int step) {
        Intent intent = new Intent(activity, ServicePlayer.class);
        if (command >= 0) {
            intent.setAction(AppConstants.getServiceCommandAction());
            intent.putExtra("command", command);
            if (step >= 0)
                intent.putExtra("step", step);
        }
        activity.startService(intent);
    }

    void stop() {
        activity.stopService(new Intent(activity, ServicePlayer.class));
    }
}
