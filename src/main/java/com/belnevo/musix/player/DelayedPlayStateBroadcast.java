/*
 * Sleeps six seconds on whichever thread runs it, then sends the play-state-changed media
 * broadcast; an interrupt during the sleep skips the broadcast.
 */
package com.belnevo.musix.player;

import java.util.concurrent.TimeUnit;

class DelayedPlayStateBroadcast implements Runnable {
	final ServicePlayer player;

	DelayedPlayStateBroadcast(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	@Override
	public void run() {
		try {
			TimeUnit.SECONDS.sleep(6);
			ServicePlayer.sendMediaNotification(player, "com.android.music.playstatechanged");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
