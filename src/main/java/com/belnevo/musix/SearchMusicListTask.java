/*
 * Rebuilds a playlist from search results and starts playback on it. Before the background step it
 * posts a message with obj 22, hides the undo bar and detaches the now-playing list's adapter. In
 * the background it keeps all items or only those with flag bit 0 set, clears their state and
 * flags, remaps the start position, adds them through addFilteredToPlaylist under the current sort
 * mode and stores the list in ActivityMain.playlists. Afterwards, on the UI thread, it posts obj
 * 17, selects the playlist's tab, retrying through ForegroundTabSwitchRetry while in the
 * background, and starts a PlaybackStarter whose SearchDoneCallback notifies the
 * SearchDoneListener.
 */
package com.belnevo.musix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.dragndrop.DragSortListView;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.turn.FragmentTurn;
import com.belnevo.musix.turn.NowPlayingView;

import java.util.ArrayList;

public class SearchMusicListTask extends AsyncTask {
    private Context context;
    private static final String TAG = "dg";
    private AudioLibrary audioLib;
    private int position;
    private boolean filterEnabled;
    private ArrayList items;
    private ArrayList itemList;
    private int firstVisible, lastVisible, count;
    private long itemIds[], newIds[];
    private int indices[];
    /**
     * Package-private so ForegroundTabSwitchRetry can read which tab to switch to.
     */
    int playlistIndex=0;
    /**
     * Read by SearchDoneCallback; it must be set before PlaybackStarter reports an event, or the
     * callback does nothing.
     */
    SearchDoneListener listener;

    /**
     * Sets ActivityMain.currentSongIndex at construction on the caller's thread; with filtering,
     * prepareList later replaces it with the filtered index.
     */
    public SearchMusicListTask(int position, Context context, int index,
            int firstVisible, int lastVisible, boolean filterEnabled) {

        this.position = position;
        this.context = context;
        this.playlistIndex=index;
        ActivityMain.currentSongIndex = position;
        this.filterEnabled = filterEnabled;
        this.firstVisible = firstVisible;
        this.lastVisible = lastVisible;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // Failures in these UI steps are only printed, so the task still goes on.
        try {
            if (ActivityMain.uiHandler != null) {
                Message msg = new Message();
                msg.obj = 22;
                ActivityMain.uiHandler.sendMessage(msg);
            }

            if(NowPlayingView.undoBar!=null) {
                NowPlayingView.undoBar.hide();
            }

            if (NowPlayingView.listView != null) {
                ((DragSortListView) (NowPlayingView.listView
                        .getRefreshableView())).setAdapter(null);
            }
        } catch(Exception e)  {
            e.printStackTrace();

        }

    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // The cast holds because prepareList publishes Integer arrays.
        updateProgress((Integer[])values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return prepareList((ArrayList[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostPrepare((Void)result);
    }

    // Prepare list
    protected Void prepareList(ArrayList... params) {
        Log.d("AsyncTask", "AsyncTaskPrepareMusicListAfterSearch 21 start");
        audioLib = AudioLibrary.getInstance(context);
        items = params[0];
        count = items.size();
        itemList = new ArrayList<>();

        // Counts kept items before position; selections at 1 and 4 with position 4 give 1, the
        // track's index in the kept list.
        int offset = 0;

        for (int i = 0; i < count; i++) {
            // bit 0 of the flags marks a selected item
            if (((((Item) items.get(i)).getFlags()) & 1) > 0 || !this.filterEnabled) {

                final Item item = (Item) items.get(i);
                itemList.add(item);
                if (i < position) {
                    offset++;
                }

                // Kept items are the caller's own Item objects, so this also changes them inside
                // params[0].
                item.setState(0);
                item.setFlags(0);
            }
        }

        count = itemList.size();

        if (filterEnabled && (position >= 0)) {
            ActivityMain.currentSongIndex = offset;
            position = offset;
        }

        try {

            if (ActivityMain.playerService != null && ActivityMain.playerService.isPaused()) {
                publishProgress(new Integer[] {ResourceIds.drawableId("sidebar_btn_play")});
            } else {
                if (FragmentPlayer.progressReceiver==null) {
                    FragmentPlayer.createProgressReceiver();
                }
                publishProgress(new Integer[] {ResourceIds.drawableId("sidebar_btn_pause")});
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            ActivityMain.onServiceError();

        }

        // A failure before the store is logged and leaves ActivityMain.playlists unchanged for
        // this index.
        try {

            // Get last position for playlist
            final int firstNumber = audioLib.getMaxNumber(playlistIndex) + 1;
            // Numbers continue after the playlist's maximum: a maximum of 3 and two items give 4
            // and 5.
            itemIds = new long[count];
            indices = new int[count];
            newIds = new long[count];
            for (int i = 0; i < count; i++) {
                final Item item = (Item) itemList.get(i);
                itemIds[i] = item.getAudioId();
                indices[i] = firstNumber + i;
            }

            // Skips the sort-mode copy when tabIndexOf gives a negative index.
            if (FragmentTurn.playlistInfos!=null && FragmentTurn.tabIndexOf(playlistIndex) >= 0) {
                FragmentTurn.playlistInfos.get(FragmentTurn.tabIndexOf(playlistIndex)).setSortMode(ActivityMain.sortMode);
            }


            // The returned ids replace the array allocated above and must have at least count
            // entries.
            newIds = audioLib.addFilteredToPlaylist(filterEnabled, ActivityMain.sortMode, itemIds, playlistIndex,
                    indices, 0, 0);

            for (int i = 0; i < count; i++) {
                ((Item) itemList.get(i)).setPlaylistId(newIds[i]);
            }

            if (playlistIndex == 0) {
                ActivityMain.currentPlaylist = playlistIndex;
            }

            synchronized (PrepareMusicListTask.class) {
                ActivityMain.playlists.put(playlistIndex, itemList);

            }

        } catch (Exception e) {
            Log.e(TAG, "ERROR:::"+e.getMessage());
            e.printStackTrace();
        }

        Log.d("AsyncTask", "AsyncTaskPrepareMusicListAfterSearch 21 end");
        return null;
    }

    public interface SearchDoneListener {
        public void onDone();
    }

    public void setListener(SearchDoneListener listener) {
        this.listener = listener;
    }


    /**
     * Only passes to the base class; the published drawable id is not applied to any button here.
     */
    private void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);

    }

    /**
     * Runs on the UI thread; with no tab host, the tab is still selected by index, but no switch
     * or retry is attempted.
     */
    private void onPostPrepare(Void result) {
        if (ActivityMain.uiHandler != null) {
            Message msg = new Message();
            msg.obj = 17;
            ActivityMain.uiHandler.sendMessage(msg);
        }


        // Switches tabs at once only in the foreground. Otherwise ForegroundTabSwitchRetry polls every 100
        // ms.
        ActivityMain.currentPlaylist = playlistIndex;
        FragmentTurn.selectTab(FragmentTurn.tabIndexOf(playlistIndex));
        ActivityMain.selectedPlaylist = playlistIndex;
        if (FragmentTurn.tabHost != null) {
            if ((FragmentTurn.tabHost.getCurrentTab() != FragmentTurn.tabIndexOf(playlistIndex)) && ActivityMain.isForeground) {
                FragmentTurn.tabHost.setCurrentTab(FragmentTurn.tabIndexOf(playlistIndex));
            } else  if ((FragmentTurn.tabHost.getCurrentTab() != FragmentTurn.tabIndexOf(playlistIndex))){
                // retry until the activity is in the foreground
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new ForegroundTabSwitchRetry(this, handler), 100);
            }
        }
        Log.i(TAG, "onPost = " + this.position);
        Log.i(TAG, "onPost ActivityMain.currentSongIndex  = " + ActivityMain.currentSongIndex);

        int currentTab = FragmentTurn.tabIndexOf(playlistIndex);
        // The busy flag is cleared only when the playlist has a tab index of 0 or more.
        if (currentTab >= 0) FragmentTurn.playlistInfos.get(currentTab).setBusy(false);
        // Resets playlist 0 to sort mode 1 whatever playlistIndex is, then refreshes the
        // now-playing view.
        if (ActivityMain.resetSortAfterSearch) {
            audioLib.setSortMode(0, 1);
            NowPlayingView.refresh();
        }

        // Playback starts last, after the tab and busy state are updated.
        PlaybackStarter pl = new PlaybackStarter(context);
        SearchDoneCallback callback = new SearchDoneCallback(this);
        pl.setListener(callback);
        pl.start(firstVisible, lastVisible, playlistIndex, position);
    }


}
