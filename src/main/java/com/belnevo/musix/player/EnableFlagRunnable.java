package com.belnevo.musix.player;

/**
 * Marks the startup of the service as done.
 */
class EnableFlagRunnable implements Runnable {
	final ServicePlayer player;

	EnableFlagRunnable(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	/**
	 * PreferenceReloader creates the notification helper only after this flag is set.
	 */
	public void run() {
		player.startupDone = true;
	}
}
