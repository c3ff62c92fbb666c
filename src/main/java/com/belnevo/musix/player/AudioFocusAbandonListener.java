/*
 * Reacts only to a full focus gain, by asking the player owned by the AudioFocusHandler to request
 * audio focus again.
 */
package com.belnevo.musix.player;

import android.media.AudioManager;

class AudioFocusAbandonListener implements android.media.AudioManager.OnAudioFocusChangeListener {

	final AudioFocusHandler focusListener;

	AudioFocusAbandonListener(AudioFocusHandler theFocusListener) {
		focusListener = theFocusListener;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if(focusChange == AudioManager.AUDIOFOCUS_GAIN)
			focusListener.player.requestAudioFocus();
	}
}
