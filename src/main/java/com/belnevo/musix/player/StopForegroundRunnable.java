package com.belnevo.musix.player;

/**
 * Takes the service out of the foreground.
 */
class StopForegroundRunnable implements Runnable {
	final CommandBroadcastHandler parent;

	StopForegroundRunnable(CommandBroadcastHandler theParent) {
		parent = theParent;
	}

	public void run() {
		// Passing true also removes the notification.
		parent.player.stopForeground(true);
	}
}
