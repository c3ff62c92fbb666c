/*
 * Reloads repeat mode (default 1) and shuffle (default off) from the preference store. It then
 * creates the notification if none exists and startup is done.
 */
package com.belnevo.musix.player;

import com.belnevo.musix.preference.PreferenceStore;

class PreferenceReloader implements Runnable {
	final ServicePlayer player;

	PreferenceReloader(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	public void run() {
		PreferenceStore prefs = PreferenceStore.getInstance(ServicePlayer.appContext);
		player.repeatMode = (short) prefs.getInt("playlist_repeat", 1);
		player.shuffleFlag = prefs.getBoolean("playlist_shuffle", false);
		if (player.notificationHelper == null && player.startupDone == true)
			player.ensureNotification();
	}
}
