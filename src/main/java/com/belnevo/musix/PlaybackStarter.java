package com.belnevo.musix;

import android.content.Context;

/**
 * Makes a playlist the playing one: its tracks go to the service (PlaylistUpdateTask), the track
 * at the given position plays, and the listener hears of it.
 */
public class PlaybackStarter {
    public interface PlaybackListener {
        void onEvent(int event);
    }

    final Context context;
    PlaybackListener listener;

    public PlaybackStarter(Context context) {
        this.context = context;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** The two leading values describe the caller's list and are not needed here. A negative position only loads. */
    public void start(int listFirst, int listSecond, int playlistId, final int position) {
        ActivityMain.savePlayingPlaylist(context, playlistId, true);
        new PlaylistUpdateTask(true, position, new Runnable() {
            @Override
            public void run() {
                if (position >= 0)
                    ActivityMain.playAt(position);
                fire(0);
            }
        }).execute();
    }

    /** Tracks were added to a playlist: the service gets them when it is the playing one. */
    void start(int type, int group, int offset, int playlistId, int insertPosition, final int status) {
        if (playlistId != ActivityMain.playingPlaylistId) {
            fire(status);
            return;
        }
        new PlaylistUpdateTask(false, -1, new Runnable() {
            @Override
            public void run() {
                fire(status);
            }
        }).execute();
    }

    private void fire(int event) {
        if (listener != null)
            listener.onEvent(event);
    }
}
