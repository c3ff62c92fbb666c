package com.belnevo.musix.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnevo.musix.ResourceHelper;
import com.belnevo.musix.AppConstants;

class HeadsetDisconnectReceiver extends BroadcastReceiver {
	final ServicePlayer player;

	HeadsetDisconnectReceiver(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	/**
	 * Headset and Bluetooth are checked separately, so either one can pause playback. Both need an
	 * active receiver, playback in progress, and the pause-on-disconnect preference, which
	 * defaults to true.
	 */
	public void onReceive(Context context, Intent intent) {
		if ((player.headsetReceiver.active)
				&& (player.isPlaying2())
				&& (player.getSharedPreferences(AppConstants.getPreferencesName(), 4)
						.getBoolean(player
								.getResources()
								.getString(
										ResourceHelper
												.getId("preference_key_pause_on_headset_disconnect")),
								true)))
			player.headsetReceiver.onDisconnected(ServicePlayer.appContext);

		if ((player.bluetoothReceiver.active)
				&& (player.isPlaying2())
				&& (player.getSharedPreferences(AppConstants.getPreferencesName(), 4)
						.getBoolean(player
								.getResources()
								.getString(
										ResourceHelper
												.getId("preference_key_pause_on_headset_disconnect")),
								true)))
			player.bluetoothReceiver.onDisconnected(ServicePlayer.appContext);
	}
}
