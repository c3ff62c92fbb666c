/*
 * Wraps player.registerMediaControls in a Runnable, so the call can be run later or on another
 * thread.
 */
package com.belnevo.musix.player;

class MediaControlsRegistrar implements Runnable {

    final ServicePlayer player;

    MediaControlsRegistrar(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        player.registerMediaControls();
    }
}
