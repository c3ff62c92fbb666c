/*
 * Runs when the startup playlist search finishes: it marks the playlists as loaded, gives the
 * first playlist info type 6 and group 17, asks the service to refresh its UI and widgets, then
 * clears the startup flag.
 */
package com.belnevo.musix;

import android.os.RemoteException;

import com.belnevo.musix.turn.FragmentTurn;

class PlaylistLoadCallback implements SearchMusicListTask.SearchDoneListener {
    final StartupMessageHandler task;

    PlaylistLoadCallback(StartupMessageHandler task) {
        this.task = task;
    }

    @Override
    public void onDone() {
        ActivityMain.setPlaylistsLoaded(true);

        FragmentTurn.playlistInfos.get(0).setType(6);
        FragmentTurn.playlistInfos.get(0).setGroup(17);

        if (ActivityMain.service != null) {
            try {
                ActivityMain.service.wakeAndUpdateUi();
                ActivityMain.service.updateWidgets();
            } catch (RemoteException e) {
                // A remote failure is printed and reported to the activity, and the startup flag
                // below is still cleared.
                e.printStackTrace();
                ActivityMain.onServiceError();
            }
        }

        ActivityMain.startupPending = false;
    }
}
