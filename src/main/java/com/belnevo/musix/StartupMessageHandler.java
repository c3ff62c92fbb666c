/*
 * Handles the startup message. On what 1, while startup is still pending, it offers the
 * first-launch dialog and inserts playlist infos for ids 0 and 1 at the front when they are
 * missing. It then starts a playlist search with the saved order, and on completion
 * PlaylistLoadCallback clears the pending flag.
 */
package com.belnevo.musix;

import android.os.Handler;
import android.os.Message;

import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.turn.FragmentTurn;

import java.util.ArrayList;

/**
 * Handler.Callback for startup
 */
class StartupMessageHandler implements Handler.Callback {
    final ActivityMain activity;

    StartupMessageHandler(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other messages, and this one once startup is done, are still reported as handled by the
        // true return.
        if (ActivityMain.startupPending && msg.what == 1) {

            if (AppPreferences.getInstance(ActivityMain.instance).getBoolean(
                    "musix_first_launch", true)) {
                activity.showFirstLaunchDialog();
            }


            ArrayList playlistOrder = ActivityMain.getPlaylistOrder(ActivityMain.savedPlaylistOrder);

            // Id 0 is inserted before id 1, so when both are missing they end up at indices 0 and
            // 1.
            if (FragmentTurn.indexOfPlaylist(0) < 0)
                FragmentTurn.playlistInfos.add(0, new FragmentTurn.PlInfo(
                        6, 17, 0, ActivityMain.instance));

            if (FragmentTurn.indexOfPlaylist(1) < 0)
                FragmentTurn.playlistInfos.add(1, new FragmentTurn.PlInfo(
                        1, 16, 1, ActivityMain.instance));


            SearchMusicListTask task = new SearchMusicListTask(
                    -1,
                    ActivityMain.instance,
                    0,
                    6,
                    17,
                    false
            );

            task.setListener(new PlaylistLoadCallback(this));
            // The saved playlist order is passed as the search's single argument.
            task.execute(new ArrayList[] { playlistOrder });
        }


        return true;
    }
}
