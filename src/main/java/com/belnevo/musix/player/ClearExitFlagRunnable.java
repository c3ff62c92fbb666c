package com.belnevo.musix.player;

/**
 * Clears the exit flag of the service.
 */
class ClearExitFlagRunnable implements Runnable {
	final CommandBroadcastHandler parent;

	ClearExitFlagRunnable(CommandBroadcastHandler theParent) {
		parent = theParent;
	}

	public void run() {
		// Re-enables the lockscreen on screen-off after an exit command.
		parent.player.prepareToExit = false;
	}
}
