package com.belnevo.musix.player;

/**
 * Loads the track at the current index and updates the UI.
 */
class ReloadQueueRunnable implements Runnable {
	final ServicePlayer player;

	ReloadQueueRunnable(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	public void run() {
		// The track is loaded before the UI update, so the update sees the new track.
		player.loadTrack(player.currentIndex);
		player.sendUiUpdate();
	}
}
