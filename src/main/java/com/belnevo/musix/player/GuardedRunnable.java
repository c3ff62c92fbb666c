package com.belnevo.musix.player;

/**
 * Runs the wrapped callback, setting startedFlag first, only when the service is not still being
 * created and the callback is not null.
 */
class GuardedRunnable implements Runnable {
	final ServicePlayer player;
	final Runnable callback;

	GuardedRunnable(ServicePlayer servicePlayer, Runnable theCallback) {
		player = servicePlayer;
		callback = theCallback;
	}

	public void run() {
		if (!player.serviceCreating && callback != null) {
			player.startedFlag = true;
			callback.run();
		}
	}
}
