/*
 * Asks the playback service for the current track index, stores it in ActivityMain.playingIndex,
 * and marks that entry of the current playlist with state 1 while playing or 0 otherwise.
 */
package com.belnevo.musix;

import android.os.RemoteException;

class UpdatePlayStateRunnable implements Runnable {
    final ActivityMain activity;

    UpdatePlayStateRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            try {
                ActivityMain.playingIndex = ActivityMain.service
                        .getCurrentTrackIndex();
                if (ActivityMain.service
                        .isPlaying()) {
                    // The index comes from the service but indexes the list of currentPlaylist, so
                    // both must refer to the same queue.
                    ActivityMain.playlists.get(ActivityMain.currentPlaylist)
                            .get(ActivityMain.playingIndex)
                            .setState(1);
                    // wakeAndUpdateUi is requested only while playing.
                    ActivityMain.service.wakeAndUpdateUi();
                } else
                    ActivityMain.playlists.get(ActivityMain.currentPlaylist)
                            .get(ActivityMain.playingIndex)
                            .setState(0);

            } catch (RemoteException e) {
                // A RemoteException triggers a reconnect; any other exception, such as one from a
                // null service, reaches the outer catch and is only printed.
                e.printStackTrace();
                ActivityMain.reconnectService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
