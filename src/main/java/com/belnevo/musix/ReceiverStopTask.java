/*
 * UI-thread response to a stop broadcast: it resets the sidebar play buttons under the same page
 * and layout test as the pause case, shows the paused state unless that is suppressed, then tells
 * the player that playback stopped.
 */
package com.belnevo.musix;

import android.util.Log;

import com.belnevo.musix.player.FragmentPlayer;

/**
 * Runnable: sync UI when playback stops
 */
class ReceiverStopTask implements Runnable {
    final PlayerHost host;

    ReceiverStopTask(PlayerHost host) {
        this.host = host;
    }

    @Override
    public void run() {


        if (ActivityMain.currentPage != 1 || ActivityMain.isSplitLayout()) {
            ActivityMain.secondarySidebarPlayButton.setImage("sidebar_btn_play");
            ActivityMain.primarySidebarPlayButton.setImage("sidebar_btn_play");
        }

        // suppressPausedState skips only the paused-state display; onPlaybackStopped runs either
        // way.
        if (!FragmentPlayer.suppressPausedState) {
            FragmentPlayer.showPausedState(host.activity.getApplicationContext());
        }

        FragmentPlayer.onPlaybackStopped();

        Log.i(ActivityMain.TAG, "receiver stop");
    }
}
