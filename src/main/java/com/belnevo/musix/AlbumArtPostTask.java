/*
 * Holds the track and album image paths from a playback broadcast and queues the album-art load on
 * the album-art view's message queue.
 */
package com.belnevo.musix;

import com.belnevo.musix.player.FragmentPlayer;

class AlbumArtPostTask implements Runnable {

    final PlaybackIntentTask task;
    final String dataPath;
    final String albumImagePath;

    AlbumArtPostTask(PlaybackIntentTask task, final String dataPath, final String albumImagePath) {
        this.task = task;
        this.dataPath = dataPath;
        this.albumImagePath = albumImagePath;
    }

    @Override
    public void run() {
        // With no album-art view on the player page, nothing is queued and no art is loaded.
        if (FragmentPlayer.albumArtView == null)
            return;
        FragmentPlayer.albumArtView.post(new AlbumArtLoadTask(this));
    }
}
