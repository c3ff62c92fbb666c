package com.belnevo.musix.player;

class PrepareTracksDoneRunnable implements Runnable {
	final PrepareTracksListener parent;

	PrepareTracksDoneRunnable(PrepareTracksListener listener) {
		parent = listener;
	}

	public void run() {
		// The flags are set before the broadcast, so receivers see a ready, non-stopped player.
		parent.player.isSilentPlayerReady = true;
		parent.player.stopped = false;
		// Exactly one broadcast is sent. trackSwitched takes precedence over playlistDirty, and a
		// plain play-state change comes last.
		if (parent.player.trackSwitched == true)
			ServicePlayer.sendMediaNotification(parent.player, "com.android.music.metachanged");
		else if (parent.player.playlistDirty == true)
			ServicePlayer.sendMediaNotification(parent.player, "com.android.music.queuechanged");
		else
			ServicePlayer.sendMediaNotification(parent.player, "com.android.music.playstatechanged");

		if (parent.callback != null)
			parent.callback.run();
	}
}
