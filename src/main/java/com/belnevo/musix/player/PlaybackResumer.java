/*
 * Plays the track at the current index again, unless playback is already running.
 */
package com.belnevo.musix.player;

class PlaybackResumer implements Runnable {
	final ServicePlayer player;

	PlaybackResumer(ServicePlayer servicePlayer) {
		this.player = servicePlayer;
	}

	public void run() {
		if (!this.player.isPlaying())
			ServicePlayer.playTrack(player, player.currentIndex);
	}
}
