/*
 * On prepare, marks the silent player ready, clears stopped and rewinds to the start. It sends no
 * track or UI update.
 */
package com.belnevo.musix.player;

import android.media.MediaPlayer;

class SecondaryPreparedListener
    implements android.media.MediaPlayer.OnPreparedListener {

    public void onPrepared(MediaPlayer mediaplayer) {
        owner.player.isSilentPlayerReady = true;
        owner.player.stopped = false;
        mediaplayer.seekTo(0);
    }

    final SecondaryDataSourcePreparer owner;

    SecondaryPreparedListener(SecondaryDataSourcePreparer seconddatasourcepreparer) {
        owner = seconddatasourcepreparer;
    }
}
