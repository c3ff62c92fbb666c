/*
 * Runnable that only calls the player's postTrackChange when run.
 */
package com.belnevo.musix.player;

class UpdateHandler implements Runnable {

    final ServicePlayer player;

    UpdateHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        player.postTrackChange();
    }
}
