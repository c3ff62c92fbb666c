/*
 * Cleans up after the beep player finishes: it detaches itself, releases and clears the service's
 * beepPlayer and closes the asset descriptor the sound came from. Only then does it run the
 * optional completion callback.
 */
package com.belnevo.musix.player;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final ServicePlayer player;
	final AssetFileDescriptor descriptor;
	final Runnable completionCallback;

	BeepCompletionListener(ServicePlayer servicePlayer,
						   AssetFileDescriptor theFileDescriptor, 
						   Runnable theCallback) {
		player = servicePlayer;
		descriptor = theFileDescriptor;
		completionCallback = theCallback;
	}

	@Override
	public void onCompletion(MediaPlayer theMediaPlayer) {
		Log.d("ServicePlayer", "Beeper: completed from onPrepared");
		player.beepPlayer.setOnCompletionListener(null);
		player.beepPlayer.release();
		player.beepPlayer = null;
		try {
			descriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
			// If closing the descriptor fails, the callback is not run, though the player is
			// already released.
			return;
		}
		if (completionCallback != null)
			completionCallback.run();
	}
}
