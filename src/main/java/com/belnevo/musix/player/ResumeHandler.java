package com.belnevo.musix.player;

class ResumeHandler implements Runnable {

    final ServicePlayer player;

    ResumeHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        // Sent for the next-track key: only calls the player's playNext.
        player.playNext();
    }
}
