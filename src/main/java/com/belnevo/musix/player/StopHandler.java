package com.belnevo.musix.player;

/**
 * Deferred runnable that only calls the player's stop.
 */
class StopHandler implements Runnable {

    final ServicePlayer player;

    StopHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        player.stop();
    }
}
