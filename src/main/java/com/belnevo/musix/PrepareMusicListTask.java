/*
 * Builds a playback queue in an audio-library playlist from a list of items, then starts playback
 * on it. In the background it keeps all items or, with filtering on, only those whose flag bit 0
 * is set, remaps the start position, sorts and fills the playlist after its highest number, stores
 * the list in ActivityMain.playlists and computes the track-count, duration and size texts.
 * Progress carries a drawable name for the play buttons. On the UI thread it refreshes the list
 * adapters, starts a PlaybackStarter with PrepareListCallback, selects the playlist's tab and
 * posts to playlistHandler, reading and writing static state on ActivityMain and FragmentTurn.
 */
package com.belnevo.musix;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.audiolibscreen.LibraryScreen;
import com.belnevo.musix.audiolibscreen.TrackListScreen;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.turn.FragmentTurn;
import com.belnevo.musix.turn.NowPlayingView;

import java.io.File;
import java.util.ArrayList;

public class PrepareMusicListTask extends AsyncTask<ArrayList, String, Void> {
    private Context context;
    private android.support.v4.app.FragmentActivity activity;
    private int listIndex = 0;
    private final String logTag = PrepareMusicListTask.class.getSimpleName();
    private int source = 0;
    private int type = 0;
    private AudioLibrary audioLib;
    private int position;
    private boolean filterEnabled;
    private String filterText;
    private ArrayList items;
    private String durationText, trackCountText, sizeText;

    /**
     * context must be a FragmentActivity or the cast throws ClassCastException. source and type go
     * straight to PlaybackStarter.start, and searchText matters only for sort mode 5.
     */
    public PrepareMusicListTask(int position, Context context, int listIndex, int source, int type, boolean filterEnabled, String searchText) {
        this.position = position;
        this.context = context;
        this.activity = (android.support.v4.app.FragmentActivity) context;
        this.listIndex = listIndex;
        this.filterEnabled = filterEnabled;
        this.source = source;
        this.type = type;
        this.filterText = searchText;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateProgress(values);
    }

    @Override
    protected Void doInBackground(ArrayList... params) {
        return prepareList(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onPostPrepare(result);
    }

    // Prepare list
    protected Void prepareList(ArrayList... params) {
        Log.d("AsyncTask", "AsyncTaskPrepareMusicList 22 start");

        audioLib = AudioLibrary.getInstance(context);

        // Flags are read from items but cleared on sourceItems at the same index, so both lists
        // must line up and sourceItems must be at least as long.
        items = ActivityMain.prepareItems(params[0]);
        ArrayList sourceItems = params[0];
        int size = this.items.size();
        String[] paths = new String[size];
        String[] names = new String[size];
        String[] artists = new String[size];
        String[] albums = new String[size];
        String[] discNumbers = new String[size];
        int[] durations = new int[size];
        long[] trackIds = new long[size];

        // Counts kept items before position, turning it into an index in the filtered list: with
        // selections at 0, 2 and 3 and position 3, offset is 2, the same track's new index.
        int offset = 0;
        ArrayList pureItems = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // bit 0 of the flags marks a selected item
            if (((((Item) items.get(i)).getFlags()) & 1) > 0 || !this.filterEnabled) {
                pureItems.add(items.get(i));
                if (i < position) {
                    offset++;
                }
                final Item item = (Item) items.get(i);
                paths[i] = item.getPath();
                names[i] = item.getName();
                artists[i] = item.getArtist();
                albums[i] = item.getAlbum();
                discNumbers[i] = item.getDiscNumber();
                durations[i] = (int) item.getDuration();
                trackIds[i] = item.getAudioId();


                // Clears the selection bit on the caller's list, which is why onPostPrepare
                // refreshes the library adapters when filtering.
                if (filterEnabled)  ((Item) sourceItems.get(i)).setFlags(((Item) sourceItems.get(i)).getFlags() & (~1));

            }
        }

        size = pureItems.size();

                // Without filtering the position is kept as given, and a negative position is
                // never remapped.
                if (filterEnabled && (position >= 0)) {
                    ActivityMain.currentSongIndex = offset;
                    position = offset;
                }

        // A paused service asks for the play icon; otherwise the progress receiver is created if
        // missing and the pause icon is published. A RemoteException skips both and reports
        // through onServiceError.
        try {

            if (ActivityMain.playerService != null && ActivityMain.playerService.isPaused()) {
                publishProgress("sidebar_btn_play");
            } else {
                if (FragmentPlayer.progressReceiver==null) {
                    FragmentPlayer.createProgressReceiver();
                }
                publishProgress("sidebar_btn_pause");
            }

        } catch (RemoteException e) {
            Log.e(logTag, "ERROR:::"+e.getMessage());
            e.printStackTrace();

            ActivityMain.onServiceError();
        }

        try {
            // Only playlist 0 is emptied first; other playlists keep their tracks and the new ones
            // are added after them.
            if (listIndex == 0) {
                audioLib.clearPlaylist(listIndex);
                ActivityMain.currentPlaylist = listIndex;
            }

        } catch (Exception e) {
            Log.e(logTag, "ERROR:::"+e.getMessage());
            e.printStackTrace();
        }

        // Filtering resets the sort order; a non-empty search text with sort mode 5 uses the
        // search sort; anything else applies ActivityMain.sortMode.
        if (filterEnabled) {
            audioLib.resetSortMode(listIndex);
        } else if ((filterText != null ) && (filterText.length() > 0) && (ActivityMain.sortMode == 5)) {
            audioLib.setSearchSortMode(listIndex, ActivityMain.sortMode, -1, filterText);
        } else {
            audioLib.setSortMode(listIndex, ActivityMain.sortMode);
        }



        if (FragmentTurn.playlistInfos!=null) {
                   FragmentTurn.playlistInfos.get(FragmentTurn.tabIndexOf(listIndex)).setSortMode(ActivityMain.sortMode);
        }

        //Get last position for playlist
        final int firstNumber = audioLib.getMaxNumber(listIndex) + 1;

        // Numbers follow the current maximum: a maximum of 7 and three tracks give 8, 9 and 10.
        long[] audioIds = new long[pureItems.size()];
        int[] ids = new int[pureItems.size()];
        for (int i=0; i<pureItems.size(); i++) {
            audioIds[i] = ((Item) pureItems.get(i)).getAudioId();
            ids[i] = firstNumber+i;
        }

        long[] list  = audioLib.addTracks(audioIds, listIndex, ids, 0, 0);


        // Relies on addTracks returning at least one id per kept item; state and flags are reset
        // so the queued items start unselected.
        for (int i=0; i<size; i++) {
            ((Item)pureItems.get(i)).setPlaylistId(list[i]);
            ((Item)pureItems.get(i)).setState(0);
            ((Item)pureItems.get(i)).setFlags(0);
        }


        // Same lock as SearchMusicListTask uses, so the two tasks' writes to
        // ActivityMain.playlists do not interleave.
        synchronized (PrepareMusicListTask.class) {
            ActivityMain.playlists.put(listIndex, pureItems);
        }


        computeSummary();


        Log.d("AsyncTask", "AsyncTaskPrepareMusicList 22 end");
        return null;
    }

    /**
     * Runs on the UI thread with the drawable name published by prepareList and applies it to
     * whichever button set exists.
     */
    private void updateProgress(String... progress) {
        super.onProgressUpdate(progress);
        if (ActivityMain.sidebarButtons != null) {
            ActivityMain.sidebarButtons.setPlayIcon(progress[0]);

        }

        if (ActivityMain.playerButtons != null) {
            ActivityMain.playerButtons.setPlayIcon(progress[0]);

        }


    }

    /**
     * Runs on the UI thread after prepareList, so position here is already the remapped index.
     */
    private void onPostPrepare(Void result) {


        if (filterEnabled) {
            if (TrackListScreen.adapter != null) {
                TrackListScreen.adapter.notifyDataSetChanged();
            }
            if (LibraryScreen.listAdapter != null)LibraryScreen.listAdapter.notifyDataSetChanged();
            if (LibraryScreen.gridAdapter != null) LibraryScreen.gridAdapter.notifyDataSetChanged();
            if (com.belnevo.musix.audiolibscreen.PlaylistScreen.adapter != null) com.belnevo.musix.audiolibscreen.PlaylistScreen.adapter.notifyDataSetChanged();
        }


        // Playback starts before the tab switch and the playlist message; the tab's busy flag is
        // cleared last.
        PlaybackStarter pl = new PlaybackStarter(context);
        PrepareListCallback callback = new PrepareListCallback(this);
        pl.setListener(callback);
        pl.start(source, type, listIndex, position);
        ActivityMain.currentPlaylist = listIndex;
        FragmentTurn.selectTab(FragmentTurn.tabIndexOf(listIndex));

        FragmentTurn.tabHost.setCurrentTab(FragmentTurn.tabIndexOf(listIndex));


        ActivityMain.selectedPlaylist = listIndex;
        // Posts the int pair {1, listIndex} to playlistHandler when that handler exists.
        Message msg = new Message();
        int[] intArray = new int[2];
        intArray[0] = 1;
        intArray[1] = listIndex;
        msg.obj = intArray;
        if (ActivityMain.playlistHandler != null) {
            ActivityMain.playlistHandler.sendMessage(msg);
        }

        FragmentTurn.setQueueInfo(trackCountText, sizeText, durationText);
        NowPlayingView.refresh();

        Log.i("service", "onPost = " + this.position);
        Log.i("service", "onPost ActivityMain.currentSongIndex  = " + ActivityMain.currentSongIndex);

        FragmentTurn.playlistInfos.get(FragmentTurn.tabIndexOf(listIndex)).setBusy(false);
    }

    /**
     * Runs in the background from prepareList and reads the list just stored for listIndex. An
     * exception is logged and leaves the texts not yet computed null, and they go to setQueueInfo
     * as they are.
     */
    private void computeSummary() {
        try {
            final Resources res = context.getResources();

            int numSongs = 0;
            int updatedNumSongs = ActivityMain.playlists.get(listIndex).size();

            if (updatedNumSongs == 1) {
                numSongs = 1;
            } else {
                numSongs = updatedNumSongs;
            }

            final StringBuilder infoBuilder = new StringBuilder();

            infoBuilder.append(numSongs).append(" ").append(res.getString(ResourceIds.stringId("queue_infotrack_quantity")));
            trackCountText = infoBuilder.toString();

            long duration = 0;

            for (int i = 0; i < ActivityMain.playlists.get(listIndex).size(); i++) {
                duration += ActivityMain.playlists.get(listIndex).get(i).getDuration();
            }
            durationText = AppUtils.formatTimeWith(duration, (res.getString(ResourceIds.stringId("common_hours_small_short"))+" "), (res
                    .getString(ResourceIds.stringId("common_minutes_small_short"))+" "), (res.getString(ResourceIds.stringId("common_seconds_small_short"))));

                long size = 0;
                infoBuilder.setLength(0);
                // java.io.File.length returns 0 for a missing file, so such tracks add nothing to
                // the size.
                for (int i = 0; i < ActivityMain.playlists.get(listIndex).size(); i++) {
                    final File song = new File(ActivityMain.playlists.get(listIndex).get(i).getPath());
                    size += song.length();
                }
                sizeText = AppUtils.formatSize(size);
        } catch (Exception e) {
            Log.e(logTag, "ERROR:::"+e.toString());
        }
    }


}
