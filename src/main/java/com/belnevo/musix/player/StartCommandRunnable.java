/*
 * Holds a start intent and its start id until run, then passes both unchanged to
 * ServicePlayer.handleCommandIntent.
 */
package com.belnevo.musix.player;

import android.content.Intent;

class StartCommandRunnable implements Runnable {
	final ServicePlayer player;
	final Intent intent;
	final int startId;

	StartCommandRunnable(ServicePlayer theServicePlayer, Intent theIntent,
			int theStartID) {
		player = theServicePlayer;
		intent = theIntent;
		startId = theStartID;
	}

	public void run() {
		ServicePlayer.handleCommandIntent(player, intent, startId);
	}
}
