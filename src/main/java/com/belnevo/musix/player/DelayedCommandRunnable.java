/*
 * Defers one start command: when run, it passes the saved intent and start id unchanged to
 * ServicePlayer.handleCommandIntent.
 */
package com.belnevo.musix.player;

import android.content.Intent;

class DelayedCommandRunnable implements Runnable {
	final ServicePlayer player;
	final Intent intent;
	final int startId;

	DelayedCommandRunnable(ServicePlayer servicePlayer, Intent intent,
			int startId) {
		player = servicePlayer;
		this.intent = intent;
		this.startId = startId;
	}

	public void run() {
		ServicePlayer.handleCommandIntent(player, intent, startId);
	}
}
