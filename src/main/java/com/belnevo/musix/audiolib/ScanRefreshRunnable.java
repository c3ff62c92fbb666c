package com.belnevo.musix.audiolib;

import android.os.Handler;
import android.os.Message;

import com.belnevo.musix.ActivityMain;

/**
 * Runs shortly after a scan ends, when the genre import may have finished too, and asks the
 * playlist, now-playing, artist and genre lists to reload.
 */
class ScanRefreshRunnable implements Runnable {
	final MediaManager.ScanTask task;

	ScanRefreshRunnable(MediaManager.ScanTask task) {
		this.task = task;
	}

	private static void send(Handler handler, int[] data) {
		if (handler != null) {
			Message msg = new Message();
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		send(ActivityMain.playlistHandler, new int[] { 5, ActivityMain.currentPlaylistId });
		send(ActivityMain.nowPlayingHandler, new int[] { 2 });
		send(ActivityMain.artistsHandler, new int[] { 8 });
		send(ActivityMain.genresHandler, new int[] { 8 });
	}
}
