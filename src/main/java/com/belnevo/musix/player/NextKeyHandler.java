package com.belnevo.musix.player;

class NextKeyHandler implements Runnable {

    final ServicePlayer player;

    NextKeyHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        // Sent for the next-track key: only calls the player's playNext.
        player.playNext();
    }
}
