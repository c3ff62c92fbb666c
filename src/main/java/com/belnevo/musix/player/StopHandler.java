package com.belnevo.musix.player;

/**
 * Deferred runnable for the previous-track key: only calls the player's playPrevious.
 */
class StopHandler implements Runnable {

    final ServicePlayer player;

    StopHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        player.playPrevious();
    }
}
