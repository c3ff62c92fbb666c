package com.belnevo.musix;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import com.belnevo.musix.turn.FragmentTurn;

/**
 * Plays a cursor of library tracks (column 0 the track id): PrepareMusicCursorTask stores them as
 * the playlist, which is read back into the shown lists before playback starts.
 */
public class PlayTracksTask extends PrepareMusicCursorTask {
    final FragmentActivity activity;

    public PlayTracksTask(int playIndex, FragmentActivity activity, int playlistId, int offset,
            int songIndex, int position) {
        super(playIndex, activity, playlistId, offset, songIndex, position);
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Cursor... params) {
        super.doInBackground(params);
        FragmentTurn.reloadPlaylists(activity);
        return null;
    }
}
