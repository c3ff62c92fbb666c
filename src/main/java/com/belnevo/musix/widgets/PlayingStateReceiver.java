/*
 * Forwards broadcasts to one NotificationWidget: playing-state intents go to updateFromIntent,
 * cover-loaded intents to onCoverLoaded, and the skin-update action to applyTextColors, with
 * actions compared ignoring case. While the static exit flag is set, every broadcast is dropped.
 * Any exception from a handler, including one from a null action, is printed and swallowed, so
 * onReceive returns normally.
 */
package com.belnevo.musix.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnevo.musix.AppConstants;

class PlayingStateReceiver extends BroadcastReceiver {
    final NotificationWidget widget;

    PlayingStateReceiver(NotificationWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NotificationWidget.prepareToExit) {
            try {
                Log.d("NotificationWidget", "mPlayingStateReceiver onReceive() " + intent.getAction());
                if (intent.getAction().equalsIgnoreCase(AppConstants.getPlayingStateAction())) {
                    this.widget.updateFromIntent(intent);
                } else if (intent.getAction().equalsIgnoreCase(AppConstants.getCoverLoadedAction())) {
                    this.widget.onCoverLoaded(intent);
                } else if (intent.getAction().equalsIgnoreCase("com.belnevo.musix.action.updata_notification_skin")) {
                    this.widget.applyTextColors(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
