package com.belnevo.musix.player;

class NextTrackHandler implements Runnable {

    final ServicePlayer player;

    NextTrackHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        // Deferred runnable that only advances with playNext when run.
        player.playNext();
    }
}
