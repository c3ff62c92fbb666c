/*
 * Media player that records the last volume pair passed to setVolume, 1 for both channels at
 * first, so callers can read it back. The values are stored even if the underlying call throws a
 * SecurityException, which is only printed.
 */
package com.belnevo.musix.player;

import android.media.MediaPlayer;
import android.util.Log;

public class VolumeTrackingMediaPlayer extends MediaPlayer {

	float leftVolume = 1f;
	float rightVolume = 1f;

	public float getLeftVolume() {
		return leftVolume;
	}

	public float getRightVolume() {
		return rightVolume;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
		Log.d("MediaPlayerVolumed", "VMPL VL:" + this.leftVolume + " VR:"
				+ this.rightVolume);

		try {
			super.setVolume(leftVolume, rightVolume);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
