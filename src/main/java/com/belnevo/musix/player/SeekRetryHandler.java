package com.belnevo.musix.player;

class SeekRetryHandler implements Runnable {

    final ServicePlayer player;

    SeekRetryHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        // Only restarts the current track if playback is still paused.
        if (!player.isPlaying()) {
            ServicePlayer.playTrack(player, player.currentIndex);
        }
    }
}
