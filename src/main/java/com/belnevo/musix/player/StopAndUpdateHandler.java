/*
 * When run, calls postTrackChange first and then stopPlayback, in that order.
 */
package com.belnevo.musix.player;

class StopAndUpdateHandler implements Runnable {

    final ServicePlayer player;

    StopAndUpdateHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        player.postTrackChange();
        player.stopPlayback();
    }
}
