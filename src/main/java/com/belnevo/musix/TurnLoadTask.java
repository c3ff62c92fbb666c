/*
 * Reloads FragmentTurn's playlists on a worker thread, then on the main thread shows the current
 * playlist's entry and refreshes the library screen.
 */
package com.belnevo.musix;

import android.os.AsyncTask;
import android.util.Log;

import com.belnevo.musix.turn.FragmentTurn;

class TurnLoadTask extends AsyncTask<Void, Integer, Void> {
    final ActivityMain activity;

    TurnLoadTask(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d("AsyncTask", "ActivityMain 6741" + " start");
        FragmentTurn.reloadPlaylists(activity);
        Log.d("AsyncTask", "ActivityMain 6741" + " end");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // indexOfPlaylist can be negative when the current playlist has no entry, and that value
        // is passed to showPlaylist unchanged.
        FragmentTurn.showPlaylist(
                FragmentTurn.indexOfPlaylist(ActivityMain.currentPlaylist),
                activity);
        com.belnevo.musix.audiolibscreen.LibraryScreen.refresh(activity);
    }
}
