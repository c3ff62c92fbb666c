/*
 * Starts the track at currentIndex through playTrack only when the player is not already playing.
 */
package com.belnevo.musix.player;

class PlayAfterSeekHandler implements Runnable {

    final ServicePlayer player;

    PlayAfterSeekHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        if (!player.isPlaying()) {
            ServicePlayer.playTrack(player, player.currentIndex);
        }
    }
}
