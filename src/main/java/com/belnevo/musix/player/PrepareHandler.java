package com.belnevo.musix.player;

class PrepareHandler implements Runnable {

    final ServicePlayer player;

    PrepareHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        // Deferred call that only registers the media controls.
        player.registerMediaControls();
    }
}
