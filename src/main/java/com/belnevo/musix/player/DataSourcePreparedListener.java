/*
 * Finishes the async prepare started by DataSourcePreparer. It rewinds to the start, marks the
 * silent player ready, and refreshes track data and the UI for the current index.
 */
package com.belnevo.musix.player;

import android.media.MediaPlayer;

class DataSourcePreparedListener
    implements android.media.MediaPlayer.OnPreparedListener {

    public void onPrepared(MediaPlayer mediaplayer) {
        mediaplayer.seekTo(0);
        owner.player.isSilentPlayerReady = true;
        ServicePlayer.updateTrackData(owner.player, owner.player.currentIndex);
        owner.player.sendUiUpdate();
    }

    final DataSourcePreparer owner;

    DataSourcePreparedListener(DataSourcePreparer datasourcepreparer) {
        owner = datasourcepreparer;
    }
}
