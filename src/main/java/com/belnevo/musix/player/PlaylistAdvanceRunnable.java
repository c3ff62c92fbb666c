package com.belnevo.musix.player;

class PlaylistAdvanceRunnable implements Runnable {
	final ServicePlayer player;

	PlaylistAdvanceRunnable(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	public void run() {
		// The next shuffle index is chosen first, whichever branch follows.
		player.nextIndex = player.nextShuffleIndex();
		player.isBatchPlaying = false;
		if (player.pendingPlay == true) {
			// When every track counts as unplayable, the playlist is reloaded instead of trying to
			// play again.
			if ((player.playlist.size() <= player.unplayableCount)) {
				player.prepareTrack(new PlaylistReloadRunnable(this));
			} else {
				ServicePlayer.playTrack(player, player.currentIndex);
			}
		} else {
			player.prepareTrack(new OwnerRefreshTask(this));
		}
		// pendingPlay is cleared on every branch, so one resume request is handled at most once.
		player.pendingPlay = false;
	}
}
