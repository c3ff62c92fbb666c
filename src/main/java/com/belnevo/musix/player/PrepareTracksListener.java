/*
 * When the media player is prepared, seeks to the service's saved position while holding
 * ServicePlayer.playerLock. It passes along a PrepareTracksDoneRunnable, which marks the silent
 * player ready, sends one media broadcast and then runs the callback given here.
 */
package com.belnevo.musix.player;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Starts playback at the saved position once the player is prepared
 */
class PrepareTracksListener implements MediaPlayer.OnPreparedListener {
	final ServicePlayer player;
	final Runnable callback;

	PrepareTracksListener(ServicePlayer servicePlayer, Runnable theCallback) {
		player = servicePlayer;
		callback = theCallback;
	}

	public void onPrepared(MediaPlayer theMediaPlayer) {
		synchronized (ServicePlayer.playerLock) {
			Log.i("ServicePlayer", "prepareTracksData()::currentPosition = "
					+ player.seekPosition);
			ServicePlayer.seekTo(player, player.seekPosition,
					new PrepareTracksDoneRunnable(this));
		}
	}
}
