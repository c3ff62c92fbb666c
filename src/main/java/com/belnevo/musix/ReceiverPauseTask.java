/*
 * UI-thread response to a pause broadcast: it resets the sidebar play buttons, shows the player's
 * paused state and sends message 9 to the player handler when that handler exists.
 */
package com.belnevo.musix;

import android.util.Log;

import com.belnevo.musix.player.FragmentPlayer;

/**
 * Runnable: sync UI when playback pauses
 */
class ReceiverPauseTask implements Runnable {
    final PlayerHost host;

    ReceiverPauseTask(PlayerHost host) {
        this.host = host;
    }

    @Override
    public void run() {


        // The sidebar buttons switch to the play image unless page 1 is current in the non-split
        // layout.
        if (ActivityMain.currentPage != 1 || ActivityMain.isSplitLayout()) {
            ActivityMain.secondarySidebarPlayButton.setImage("sidebar_btn_play");
            ActivityMain.primarySidebarPlayButton.setImage("sidebar_btn_play");
        }

        FragmentPlayer.showPausedState(host.activity.getApplicationContext());

        Log.i(ActivityMain.TAG, "receiver pause");

        if (FragmentPlayer.playerHandler != null) {
            FragmentPlayer.playerHandler.sendEmptyMessage(9);
        }
    }
}
