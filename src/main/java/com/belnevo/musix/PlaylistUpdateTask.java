/*
 * Pushes the current queue to the playback service on a worker thread, then runs an optional
 * callback on the main thread. It rebuilds the ActivityMain queue arrays and, when the service has
 * no playlist, the queue changed or force is set, clears the playlist_shuffle preference and sends
 * the seven arrays, splitting queues over 1000 items into restoreQueue parts plus a final playList
 * call. It then sets the service's playlist name from the playing playlist. A RemoteException
 * triggers reconnectService, and the callback runs either way.
 */
package com.belnevo.musix;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

final class PlaylistUpdateTask extends AsyncTask<Void, Integer, Void> {
    /**
     * When true, the queue is resent even if the service already has a playlist and queueChanged
     * is false.
     */
    final boolean force;
    /**
     * Forwarded unchanged to playList in both the split and single-call paths.
     */
    final int playPosition;
    /**
     * Run in onPostExecute when non-null, including after a RemoteException.
     */
    final Runnable cb;

    PlaylistUpdateTask(boolean force, int playPosition, Runnable cb) {
        this.force = force;
        this.playPosition = playPosition;
        this.cb = cb;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d("AsyncTask", "ActivityMain 5342" + " start");
        // Runs before the service check, so the static arrays are rebuilt even when no service is
        // connected.
        ActivityMain.buildQueueArrays();
        try {
            if (ActivityMain.service != null) {
                if (!ActivityMain.service.hasPlaylist()
                        || ActivityMain.queueChanged || this.force) {
                    // The shuffle preference is cleared only when the queue is actually resent.
                    com.belnevo.musix.preference.PreferenceStore.getInstance(
                            ActivityMain.appContext).putBoolean(
                            "playlist_shuffle",
                            false);
                    // long queues are sent to the service in parts of 1000 tracks
                    if (ActivityMain.queuePaths.length > 1000) {
                        // All seven arrays are sliced with the bounds of queuePaths, so they must
                        // all be the same length. Example with 2500 tracks: parts 0 and 1 carry
                        // items 0-999 and 1000-1999. Then last = 2500 - 500 = 2000, and playList
                        // gets items 2000-2499 together with playPosition.
                        for (int i = 0; i < ActivityMain.queuePaths.length / 1000; i++) {
                            ActivityMain.service.restoreQueue(i,
                                    Arrays.copyOfRange(
                                            ActivityMain.queuePaths, i * 1000,
                                            i * 1000 + 1000),
                                    Arrays.copyOfRange(
                                            ActivityMain.queueAlbums, i * 1000,
                                            i * 1000 + 1000),
                                    Arrays.copyOfRange(
                                            ActivityMain.queueTitles, i * 1000,
                                            i * 1000 + 1000),
                                    Arrays.copyOfRange(
                                            ActivityMain.queueArtists, i * 1000,
                                            i * 1000 + 1000),
                                    Arrays.copyOfRange(
                                            ActivityMain.queueAlbumArts, i * 1000,
                                            i * 1000 + 1000),
                                    Arrays.copyOfRange(
                                            ActivityMain.queueRowIds, i * 1000,
                                            i * 1000 + 1000),
                                    Arrays.copyOfRange(
                                            ActivityMain.queueDurations, i * 1000,
                                            i * 1000 + 1000));
                        }
                        // When the length is an exact multiple of 1000, last equals the length and
                        // playList receives empty arrays. For example, 2000 tracks gives last =
                        // 2000.
                        int last = ActivityMain.queuePaths.length
                                - (ActivityMain.queuePaths.length % 1000);
                        ActivityMain.service.playList(Arrays.copyOfRange(
                                ActivityMain.queuePaths, last,
                                ActivityMain.queuePaths.length),
                                Arrays.copyOfRange(ActivityMain.queueAlbums, last,
                                        ActivityMain.queueAlbums.length),
                                Arrays.copyOfRange(
                                        ActivityMain.queueTitles, last,
                                        ActivityMain.queueTitles.length),
                                Arrays.copyOfRange(
                                        ActivityMain.queueArtists, last,
                                        ActivityMain.queueArtists.length),
                                Arrays.copyOfRange(
                                        ActivityMain.queueAlbumArts, last,
                                        ActivityMain.queueAlbumArts.length),
                                Arrays.copyOfRange(
                                        ActivityMain.queueRowIds, last,
                                        ActivityMain.queueRowIds.length),
                                Arrays.copyOfRange(
                                        ActivityMain.queueDurations, last,
                                        ActivityMain.queueDurations.length), this.playPosition);
                    } else {
                        // Queues of up to 1000 items, including exactly 1000, get a restoreQueue
                        // call with index -1 and nulls, then one playList call with all arrays.
                        ActivityMain.service.restoreQueue(-1, null, null, null, null, null,
                                null, null);
                        ActivityMain.service.playList(ActivityMain.queuePaths,
                                ActivityMain.queueAlbums, ActivityMain.queueTitles, ActivityMain.queueArtists,
                                ActivityMain.queueAlbumArts, ActivityMain.queueRowIds, ActivityMain.queueDurations,
                                this.playPosition);
                    }
                }
                // The playlist name is set on every run with a service, whether or not the queue
                // was resent.
                if (ActivityMain.service != null)
                    ActivityMain.service.setPlaylistName(ActivityMain.library
                            .getPlaylistName(ActivityMain.playingPlaylist));
            }
        } catch (RemoteException e) {
            // A RemoteException from any service call skips the remaining calls, including
            // setPlaylistName, and asks ActivityMain to reconnect.
            e.printStackTrace();
            ActivityMain.reconnectService();
        }
        Log.d("AsyncTask", "ActivityMain 5342" + " end");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.cb != null)
            this.cb.run();
    }
}
