package com.belnevo.musix.player;

import android.content.Context;
import android.media.AudioManager;

import com.belnevo.musix.AppConstants;

/**
 * Audio focus mode: 1 and 3 handle transient loss and regain, while 2 and 3 pause on permanent
 * loss. The default 3 does both.
 */
class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
	final ServicePlayer player;

	AudioFocusHandler(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	public void onAudioFocusChange(int focusChange) {
		int behavior = player.getSharedPreferences(AppConstants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
				.getInt(AppConstants.KEY_AUDIO_FOCUS_MODE, 3);

		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// pendingFlag is used here to mean "ducked while playing", so the volume is only
			// restored if it was lowered.
			if ((behavior == 1) || (behavior == 3))
				if (player.isPlaying()) {
					player.duckVolume();
					player.pendingFlag = true;
				} else
					player.pendingFlag = false;
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if ((behavior == 1) || (behavior == 3)) {
				if (player.isPlaying()) {
					ServicePlayer.pauseInternal(player, true);
					// resumePending is used here to mean "paused by transient loss", so playback only
					// resumes if focus loss stopped it.
					player.resumePending = true;
				} else
					player.resumePending = false;
			}
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			if ((behavior == 1) || (behavior == 3)) {
				if (player.resumePending) {
					ServicePlayer.playTrack(player, player.currentIndex);
					player.resumePending = false;
				}
				if (player.pendingFlag) {
					player.restoreVolume();
					player.pendingFlag = false;
				}
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			// The focus is given up with the listener it was requested with; the next play asks for
			// it again.
			if (player.audioManager != null)
				player.audioManager
						.abandonAudioFocus(this);
			if (behavior == 2 || behavior == 3)
				ServicePlayer.pauseInternal(player, true);
			break;
		}
	}
}
