package com.belnevo.musix.player;

import android.os.Build;

import com.belnevo.musix.ResourceHelper;

class SourceChangeHandler implements Runnable {

    final ServicePlayer player;
    String currentSource;
    final String source;

    SourceChangeHandler(ServicePlayer context, String source) {
        player = context;
        this.source = source;
        currentSource = this.source;
    }

    @Override
    public void run() {
        // Applies the source captured at construction. Before Android O the track data is resent; from O
        // on, only a track broadcast is sent.
        ResourceHelper.updateSource(currentSource, null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ServicePlayer.updateTrackData(player, player.currentIndex);
        } else {
           ServicePlayer.sendTrackBroadcast(player, player.currentIndex, false);
        }
    }
}
