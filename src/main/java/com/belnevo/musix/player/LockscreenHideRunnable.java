/*
 * Does nothing while playing. Otherwise it leaves the foreground and removes the notification if
 * the notification-hide preference is on, default off. If the lockscreen-hide preference is on,
 * default on, it re-enables the keyguard when one is held and broadcasts the close-lockscreen
 * action.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.content.Intent;

import com.belnevo.musix.AppConstants;
import com.belnevo.musix.ResourceHelper;

class LockscreenHideRunnable implements Runnable {
	final ServicePlayer player;

	LockscreenHideRunnable(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	public void run() {
		if (!player.isPlaying()) {
			if (player.getSharedPreferences(AppConstants.getPreferencesName(), Context.MODE_MULTI_PROCESS).getBoolean(
					player.getResources().getString(
							ResourceHelper.getStringId("preference_key_notification_hide")),
					false))
				player.stopForeground(true);

			if (player.getSharedPreferences(AppConstants.getPreferencesName(), Context.MODE_MULTI_PROCESS).getBoolean(
					player.getResources().getString(
							ResourceHelper.getStringId("preference_key_lockscreen_hide")),
					true)) {
				if (player.keyguardLock != null)
					player.keyguardLock.reenableKeyguard();
				player.sendBroadcast(new Intent(
						"com.belnevo.musix.action.close_lockscreen"));
			}
		}
	}
}
