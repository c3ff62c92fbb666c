package com.belnevo.musix.player;

class ResumeHandler implements Runnable {

    final ServicePlayer player;

    ResumeHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        // Only calls the player's pauseNow when run; nothing else happens here.
        player.pauseNow();
    }
}
