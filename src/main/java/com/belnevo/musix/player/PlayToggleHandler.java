/*
 * Toggles playback: pausePlayback when the player is playing, otherwise playTrack on currentIndex.
 */
package com.belnevo.musix.player;

class PlayToggleHandler implements Runnable {

    final ServicePlayer player;

    PlayToggleHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        if (player.isPlaying()) {
            player.pausePlayback();
        } else {
            ServicePlayer.playTrack(player, player.currentIndex);
        }
    }
}
