/*
 * Appends the tracks whose ids sit in a cursor's first column to a playlist on a worker thread,
 * then refreshes the UI on the main thread. Before adding, an empty playlist is set up with
 * ActivityMain.newPlaylistMode and a non-empty one is reset to mode 0, with the matching
 * FragmentTurn entry updated. After adding, it reloads playlist data and, for the current playlist
 * only, builds count, duration and size text that onPostExecute shows and uses to start playback.
 * State is shared through ActivityMain and FragmentTurn statics, and the queue handler is messaged
 * before and after the work.
 */
package com.belnevo.musix;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belnevo.musix.turn.FragmentTurn;

import java.io.File;

public class AddTracksCursorTask extends AsyncTask<Cursor, Void, Void> {
    private Context context;
    private int playlistId = 0;
    private String playlistName = "";
    /**
     * These three strings are set only by computeTotals and stay null if it is skipped or throws
     * before reaching them.
     */
    private String tracksInfo;
    private String sizeText;
    private String durationText;
    private int trackCount = 0;
    private int insertPosition = 0;
    private int status = 0;
    private int insertAt = -1;
    private com.belnevo.musix.audiolib.AudioLibrary library;

    public AddTracksCursorTask(Context context, int playlistId, int insertPosition, int status, int insertAt) {
        this.context = context;
        this.playlistId = playlistId;
        this.insertPosition = insertPosition;
        this.status = status;
        this.insertAt = insertAt;
    }

    /**
     * Builds the display strings for the playlist: its size with a localized suffix, the summed
     * track durations formatted with localized hour, minute and second abbreviations, and the
     * summed file sizes. Any exception is printed and leaves the remaining strings unset.
     */
    private void computeTotals() {
        try {
            tracksInfo = ActivityMain.playlists.get(this.playlistId).size()
                    + " "
                    + context.getResources().getString(
                    ResourceHelper.getStringId(
                            ("queue_infotrack_quantity")));
            long totalDuration = 0;
            for (int x = 0; x < ActivityMain.playlists.get(this.playlistId)
                    .size(); x++) {
                totalDuration += ActivityMain.playlists.get(this.playlistId).get(x)
                        .getDuration();
            }
            durationText = AppUtils.formatTimeWith(
                    totalDuration,
                    context.getResources().getString(
                            ResourceHelper.getStringId(
                                    ("common_hours_small_short")))
                            + " ",
                    context.getResources().getString(
                            ResourceHelper.getStringId(
                                    ("common_minutes_small_short")))
                            + " ",
                    context.getResources().getString(
                            ResourceHelper.getStringId(
                                    ("common_seconds_small_short"))));

            // File.length returns 0 for a path that does not exist, so missing files add nothing
            // to the size total.
            long totalSize = 0;
            for (int x = 0; x < ActivityMain.playlists.get(this.playlistId)
                    .size(); x++) {
                totalSize += new File(ActivityMain.playlists.get(this.playlistId)
                        .get(x).getPath()).length();
            }
            sizeText = AppUtils.formatSize(totalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Cursor... cursors) {
        Log.d("AsyncTask", "AsyncTaskAddTracksCursor 17" + " start");
        this.library = com.belnevo.musix.audiolib.AudioLibrary.getInstance(context);
        // With no playlist entry for this id, neither setup nor reset runs, but the tracks are
        // still added below.
        if (ActivityMain.playlists.get(this.playlistId) != null) {
            if (ActivityMain.playlists.get(this.playlistId).size() == 0) {
                this.library.initPlaylist(this.playlistId, ActivityMain.newPlaylistMode, this.insertAt, null);
                if (FragmentTurn.playlistInfos != null && FragmentTurn.indexOfPlaylist(this.playlistId) >= 0)
                    FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(this.playlistId))
                            .setMode(ActivityMain.newPlaylistMode);
            } else {
                // These fixed values replace the constructor's status and insertPosition, which
                // onPostExecute passes to PlaybackStarter.start.
                this.status = 16;
                this.insertPosition = 9;
                this.library.resetPlaylist(this.playlistId);
                if (FragmentTurn.playlistInfos != null) {
                    int qPos = FragmentTurn.indexOfPlaylist(this.playlistId);
                    if (qPos >= 0)
                        FragmentTurn.playlistInfos.get(qPos).setMode(0);
                }
            }
        }
        Cursor cursor = cursors[0];
        // A null cursor leaves trackCount at 0, so the arrays are empty, the loop is skipped and
        // addTracks gets empty arrays.
        if (cursor != null)
            trackCount = cursor.getCount();
        // new tracks are appended after the playlist's last position
        int offsetPosition = library.getMaxNumber(playlistId) + 1;
        long[] tracks = new long[trackCount];
        int[] positions = new int[trackCount];
        // Example: if the playlist's highest number is 4 and the cursor has 3 rows, the new
        // positions are 5, 6 and 7.
        for (int i = 0; i < trackCount; i++) {
            cursor.moveToPosition(i);
            tracks[i] = cursor.getLong(0);
            positions[i] = offsetPosition + i;
        }
        this.library.addTracks(tracks, this.playlistId, positions, 0, 0);
        // Reload failures are only logged, so the playlist name below is still fetched for the
        // toast.
        try {
            FragmentTurn.reloadPlaylists(context);
            ActivityMain.updatePlaylists(context);
            // Totals are computed here on the worker thread so onPostExecute only reads the
            // finished strings.
            if (this.playlistId == ActivityMain.currentPlaylist) {
                computeTotals();
            }
        } catch (Exception e) {
            Log.e("AsyncTaskAddTracksCursor", "ERROR:::" + e.getMessage());
        }
        playlistName = library
                .getPlaylistName(playlistId);
        Log.d("AsyncTask", "AsyncTaskAddTracksCursor 17" + " end");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Only playlist id 1 is run through FavoriteChecker after the add.
        if (playlistId == 1)
            (new FavoriteChecker(context)).process(ActivityMain.playlists.get(playlistId), true, false,
                    true, null);
        if (ActivityMain.queueHandler != null) {
            // Sends obj 17 to the queue handler, pairing with the 22 sent in onPreExecute before
            // the work began.
            Message m = new Message();
            m.obj = 17;
            ActivityMain.queueHandler.sendMessage(m);
        }
        if (FragmentTurn.indexOfPlaylist(playlistId) >= 0)
            FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(playlistId))
                    .setLoading(false);
        Message m = new Message();
        // The playlist handler receives an int array holding 1 and the playlist id.
        int[] mess = new int[2];
        mess[0] = 1;
        mess[1] = playlistId;
        m.obj = mess;
        if (ActivityMain.playlistHandler != null)
            ActivityMain.playlistHandler.sendMessage(m);

        // Playback uses status and insertPosition as possibly overridden in doInBackground, and
        // the queue info shows the strings from computeTotals.
        if (this.playlistId == ActivityMain.currentPlaylist) {
            (new PlaybackStarter(context)).start(2, 0, 0, playlistId, insertPosition, status);
            FragmentTurn.setQueueInfo(
                    tracksInfo,
                    sizeText,
                    durationText);
        }
        // The plural form is chosen by trackCount, which is also passed with the playlist name as
        // the format arguments.
        ToastUtils.makeText(context, context.getResources().getQuantityString(
                ResourceHelper.getPluralsId("tracks_add_to"),
                trackCount, trackCount, playlistName), Toast.LENGTH_LONG)
                .show();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the 22 message always precedes the 17
        // sent on completion.
        if (ActivityMain.queueHandler != null) {
            Message m = new Message();
            m.obj = 22;
            ActivityMain.queueHandler.sendMessage(m);
        }
    }
}
