/*
 * Passes a broadcast on to the service's wired and Bluetooth headset receivers. Each receiver that
 * reports itself connected is told of a disconnect, but only while playback runs and the
 * pause-on-headset-disconnect preference, true by default, is set. The two checks are independent,
 * so one broadcast can notify both receivers.
 */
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

	public void onReceive(Context context, Intent intent) {
		if ((player.headsetReceiver.connected)
				&& (player.isPlaying())
				&& (player.getSharedPreferences(AppConstants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
						.getBoolean(player
								.getResources()
								.getString(
										ResourceHelper
												.getStringId("preference_key_pause_on_headset_disconnect")),
								true)))
			player.headsetReceiver.notifyDisconnected(ServicePlayer.appContext);

		if ((player.bluetoothReceiver.connected)
				&& (player.isPlaying())
				&& (player.getSharedPreferences(AppConstants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
						.getBoolean(player
								.getResources()
								.getString(
										ResourceHelper
												.getStringId("preference_key_pause_on_headset_disconnect")),
								true)))
			player.bluetoothReceiver.notifyDisconnected(ServicePlayer.appContext);
	}
}
