package com.belnevo.musix.player;

/**
 * Loads the track at the current index and updates the UI.
 */
class PlaylistReloadRunnable implements Runnable {
	final PlaylistAdvanceRunnable parent;

	PlaylistReloadRunnable(PlaylistAdvanceRunnable theParent) {
		parent = theParent;
	}

	public void run() {
		// The same load-then-update step as ReloadQueueRunnable, reached through
		// PlaylistAdvanceRunnable.
		parent.player.loadTrack(parent.player.currentIndex);
		parent.player.sendUiUpdate();
	}
}
