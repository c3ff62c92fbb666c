package com.belnevo.musix.player;

/**
 * Deferred runnable for the previous-track key: only calls the player's playPrevious.
 */
class PreviousKeyHandler implements Runnable {

    final ServicePlayer player;

    PreviousKeyHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        player.playPrevious();
    }
}
