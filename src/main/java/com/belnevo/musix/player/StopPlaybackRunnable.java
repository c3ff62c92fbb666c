package com.belnevo.musix.player;

/**
 * Runnable that pauses playback if it is running
 */
class StopPlaybackRunnable implements Runnable {
	final ServicePlayer player;

	StopPlaybackRunnable(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	public void run() {
		// Pauses only when playback is running; otherwise it does nothing.
		if (player.isPlaying())
			player.pausePlayback();
	}
}
