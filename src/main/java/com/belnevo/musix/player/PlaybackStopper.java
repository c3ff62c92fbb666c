/*
 * Calls the service's stopPlayback when run, so a stop can be posted as a task.
 */
package com.belnevo.musix.player;

class PlaybackStopper
    implements Runnable {

    final ServicePlayer player;

    PlaybackStopper(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }

    public void run() {
        player.stopPlayback();
    }
}
