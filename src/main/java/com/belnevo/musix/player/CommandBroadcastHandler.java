/*
 * Handles command broadcasts for the player service. Command 3 shuts the player down: it marks the
 * service as exiting and idle, records the exit in the preference store, drops the notification
 * and media session, pauses playback and discards queued work on the command handler. Separately,
 * a screen-off broadcast shows the lock screen unless an exit is in progress.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.content.Intent;

import com.belnevo.musix.CommandBroadcastReceiver;
import com.belnevo.musix.preference.PreferenceStore;

class CommandBroadcastHandler implements CommandBroadcastReceiver.CommandListener {
	final ServicePlayer player;

	CommandBroadcastHandler(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	@Override
	public void onCommand(Context context, Intent intent) {
		// A missing extra reads as 0, which runs no command; an exception while reading drops the
		// whole broadcast, screen-off check included.
		int command = 0;
		try {
			command = intent.getIntExtra(
					"com.belnevo.musix.broadcastreceiverUIupdate.action", 0);
		} catch (RuntimeException re) {
			re.printStackTrace();
			return;
		}

		// Command 3 shuts the player down
		if (command == 3) {
			// Set before the screen-off check at the end, so the lock screen stays hidden during
			// shutdown.
			player.prepareToExit = true;

			// Clear the flag again after three seconds
			new android.os.Handler(player.getMainLooper()).postDelayed(
					new ClearExitFlagRunnable(this), 3000);

			ServicePlayer.idle = true;
			PreferenceStore prefs = PreferenceStore.getInstance(ServicePlayer.appContext);
			prefs.putBoolean(
					"com.belnevo.musix.action.service_exited",
					true);
			prefs.commit();
			player.showStandOutWindow();
			if (player.notificationHelper != null) {
				player.notificationHelper
						.release(player.selfRef);
				player.notificationHelper.cancel(true);
				player.notificationHelper = null;
			}

			PreferenceStore.getInstance(ServicePlayer.appContext).post(new StopForegroundRunnable(this));

			player.releaseMediaSession();

			// Exceptions from pausing are swallowed so the handler cleanup below still runs.
			try {
				if (player.isPlaying()) {
					player.pausePlayback();
				}
			} catch (Exception e) {
			}

			if (player.commandHandler != null) {
				// A null token removes every pending callback and message before the handler
				// reference is dropped.
				player.commandHandler.removeCallbacksAndMessages(null);
			}

			player.commandHandler = null;
		}

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
				&& !player.prepareToExit) {
			player.showLockScreenIfNeeded(context);
		}
	}
}
