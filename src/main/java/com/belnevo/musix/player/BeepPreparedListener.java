/*
 * Starts the service's beep player once it is prepared, removing itself as prepared listener first
 * so a later prepare does not start the beep again.
 */
package com.belnevo.musix.player;

import android.media.MediaPlayer;
import android.util.Log;

class BeepPreparedListener implements MediaPlayer.OnPreparedListener {
	final ServicePlayer player;

	BeepPreparedListener(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	@Override
	public void onPrepared(MediaPlayer theMediaPlayer) {
		Log.d("ServicePlayer", "Beeper: beeping from onPrepared");
		player.beepPlayer.setOnPreparedListener(null);
		player.beepPlayer.start();
	}
}
