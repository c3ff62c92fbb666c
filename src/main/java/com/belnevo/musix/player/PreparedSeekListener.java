/*
 * On prepare, clears stopped and seeks the prepared player to the saved seekPosition. It passes a
 * PlaybackStartTask to run after the seek, with the same player as both the prepared player and
 * the one started.
 */
package com.belnevo.musix.player;

import android.media.MediaPlayer;
import android.util.Log;

class PreparedSeekListener
    implements android.media.MediaPlayer.OnPreparedListener {

    PreparedSeekListener(ServicePlayer serviceplayer, boolean startPlayback) {
        player = serviceplayer;
        this.startPlayback = startPlayback;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        synchronized (ServicePlayer.playerLock) {
            Log.i("ServicePlayer", "Prepared to play, seeking to position " + player.seekPosition);
            player.stopped = false;
            ServicePlayer.seekTo(player, player.seekPosition, new PlaybackStartTask(this, mediaplayer, mediaplayer));
            // The listener detaches itself so that a later prepare on this player does not run it
            // again.
            mediaplayer.setOnPreparedListener(null);
            return;
        }
    }

    final ServicePlayer player;
    final boolean startPlayback;
}
