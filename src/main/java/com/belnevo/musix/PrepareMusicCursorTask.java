/*
 * Loads a cursor of tracks into a playlist in the database and then starts playing it. In the
 * background it applies the current sort mode, sets the play button icons through progress updates
 * and empties playlist 0 before refilling it. It then appends the cursor's tracks numbered after
 * the current maximum, saves the playing playlist and computes the info-panel summary. On the UI
 * thread showLoaded starts playback with the constructor's offset, song and play indexes, makes
 * the playlist the playing and shown one, switches to its tab and refreshes the views. The task
 * closes the cursor it is given.
 */
package com.belnevo.musix;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.audiolibscreen.LibraryScreen;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.turn.FragmentTurn;
import com.belnevo.musix.turn.NowPlayingView;

import java.io.File;

public class PrepareMusicCursorTask extends AsyncTask<Cursor,String, Void> {
	
	private AudioLibrary dba;
	private android.support.v4.app.FragmentActivity activity;
	private int playIndex = 0;
	/**
	 * Package-private so TabSwitchRetry can read which playlist's tab to select.
	 */
	int playlistId = 0;
	private int offset = 0;
	/**
	 * Chooses the sort call in the background: 0 or more with an existing list uses
	 * setSearchSortMode at that position, a negative value uses setSortMode, and 0 or more with no
	 * list changes nothing.
	 */
	private int position;
	private int songIndex;
	private String sizeText;
	private String durationText;
	private String quantityText;
	
	private String tag;
	
	public PrepareMusicCursorTask(int playIndex, android.support.v4.app.FragmentActivity activity,
		int playlistId, int offset, int songIndex, int position) {
		super();
		tag = PrepareMusicCursorTask.class.getSimpleName();
		this.playIndex = playIndex;
		this.activity = activity;
		this.playlistId = playlistId;
		this.offset = offset;
		this.songIndex = songIndex;
		// The current song index is set as soon as the task is built and set again in showLoaded.
		ActivityMain.currentSongIndex = playIndex;
		this.position = position;
	}

	/**
	 * Builds the same whole-playlist summary as the add task: count with label, formatted total
	 * duration and summed file sizes. Errors are logged and leave the texts as they were.
	 */
	private void loadInfo() {
		try {
			int size = ActivityMain.playlists.get(playlistId).size();				
			quantityText = (size) + " " + activity.getResources().getString(
					ResourceHelper.getStringId("queue_infotrack_quantity"));
			long duration = 0;
			long totalSize = 0;
			
			for (int s = 0; s < ActivityMain.playlists.get(playlistId).size(); s++) {			
				duration += ActivityMain.playlists.get(playlistId).get(s).getDuration();			
			}
			
			durationText = AppUtils.formatTimeWith(duration, activity
					.getResources().getString(ResourceHelper.getStringId("common_hours_small_short")) + " ", activity
					.getResources().getString(ResourceHelper.getStringId("common_minutes_small_short")) + " ", activity
					.getResources().getString(ResourceHelper.getStringId("common_seconds_small_short")));
			
			for (int s = 0; s < ActivityMain.playlists
					.get(playlistId).size(); s++) {
				File file = new File(ActivityMain.playlists
						.get(playlistId).get(s).getPath());
				totalSize += file.length();
			}			
			sizeText = AppUtils.formatSize(totalSize);
			
		} catch (Exception ne){
			ne.printStackTrace();
			Log.e(tag, "ERROR:pDatForInfPan::" + ne.toString());
		}
	}

	@Override
	protected Void doInBackground(Cursor... params) {
		Log.d("AsyncTask", "AsyncTaskPrepareMusicCursor 18 start");
		Cursor cursor = null;
		Log.i(tag, "doInBackground.iService.play = " + playIndex);

		dba = AudioLibrary.getInstance(activity);

		// mix play sorting
		if (ActivityMain.playlists.get(playlistId) != null && position >= 0) {

			dba.setSearchSortMode(playlistId, ActivityMain.sortMode, position, null);
			// The index is used unchecked, so when playlistInfos exists it must already hold an
			// entry for this playlist.
			if (FragmentTurn.playlistInfos != null) {
				FragmentTurn.playlistInfos
					.get(FragmentTurn.indexOfPlaylist(playlistId)).setSortMode(
								ActivityMain.sortMode);
			}
			
		} else if (position < 0) {
			dba.setSortMode(playlistId, ActivityMain.sortMode);
			if (FragmentTurn.playlistInfos != null) {
				FragmentTurn.playlistInfos
					.get(FragmentTurn.indexOfPlaylist(playlistId)).setSortMode(
						ActivityMain.sortMode);
			}
		}
		
		try {
			
			cursor = params[0];
			int count = cursor.getCount();
			String[] pathNames = new String[count];
			String[] albumNames = new String[count];
			String[] titleNames = new String[count];
			String[] artistNames = new String[count];
			String[] albumArts = new String[count];
			int[] durations = new int[count];
			long[] ids = new long[count];
			
			Log.i(tag, "count = " + count);

			for (int i = 0; i < count; i++) {

				cursor.moveToPosition(i);
				pathNames[i] = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				albumNames[i] = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
				titleNames[i] = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				artistNames[i] = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				int coverId = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ID));
				albumArts[i] = ActivityMain.getAlbumArt(dba, coverId);
				durations[i] = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
				ids[i] = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				
			}
			
			// The icon name goes through publishProgress so showProgress sets it on the UI thread;
			// when nothing is playing, the pause icon is shown ahead of the playback that
			// showLoaded starts.
			if (!ActivityMain.service.isPlaying()) {
				Log.i(tag, "ActivityMain.iService.play = " + playIndex);
				if (FragmentPlayer.instance == null) {
					FragmentPlayer.init();
				}				
				publishProgress("sidebar_btn_pause");
			} else {
				publishProgress("sidebar_btn_play");
			}
			
			try {
				
				// Playlist 0 is emptied and marked playing before refilling, so it ends up holding
				// only the cursor's tracks; other playlists keep their rows and get the new ones
				// appended.
				if (playlistId == 0) {
					dba.clearPlaylist(playlistId);
					ActivityMain.playingPlaylistId = playlistId;
				}
				
			} catch (Exception e){
				Log.e(tag, "ERROR:remAllFrQ::" + e.getMessage());
				e.printStackTrace();
			}
			
			// Numbers continue after the stored maximum: a maximum of 4 gives the cursor rows 5,
			// 6, 7 and so on.
			int max = dba.getMaxNumber(playlistId);
			max = max + 1;
			
			long[] trackIds = new long[count];
			int[] nums = new int[count];
			for (int i = 0; i < count; i++){
				cursor.moveToPosition(i);
				// Column 0 is read as the track id, so the cursor's projection must put the id
				// first.
				trackIds[i] =  cursor.getLong(0);
				nums[i] = max + i;
			}

			dba.addTracks(trackIds, playlistId, nums, 0, 0);

			ActivityMain.savePlayingPlaylist(activity, playlistId, false);

		} catch (Exception ex) {
			Log.e(tag, "ERROR:doOnBg::" + ex.getMessage() );
			Log.e("service", "ERROR:doOnBg::" + ex.getMessage() );
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		loadInfo();
		
		Log.d("AsyncTask", "AsyncTaskPrepareMusicCursor 18 end");
		return null;
	}

	/**
	 * UI-thread half, called from onPostExecute, that starts playback and points the playing and
	 * shown playlist, tab and views at this playlist.
	 */
	protected void showLoaded(Void result) {
		
		Log.i(tag, "ActivityMain.iService.play = " + playIndex);
		
		new PlaybackStarter(activity).start(offset, songIndex, 0, playIndex);
		
		ActivityMain.playingPlaylistId = playlistId;
		
		FragmentTurn.setSelectedIndex(FragmentTurn.indexOfPlaylist(playlistId));
		
		if (ActivityMain.hasTabs) {
			
			if (FragmentTurn.tabHost != null){
				FragmentTurn.tabHost.setCurrentTab(FragmentTurn.indexOfPlaylist(playlistId));
			} else {
				// Created on the UI thread, so this handler runs the retry there every 100 ms
				// until the tab host exists.
				final Handler handler = new Handler();
				handler.postDelayed(new TabSwitchRetry(this, handler), 100);				
			}
			
		}
		
		ActivityMain.shownPlaylistId = playlistId;		
		
		Message msg = new Message();	    	  
    	int[] parts = new int[2];
    	parts[0] = 1;
    	parts[1] = playlistId;    	
    	msg.obj = parts;
    	if (ActivityMain.turnHandler != null)
    		ActivityMain.turnHandler.sendMessage(msg);
		
		FragmentTurn.updateInfoPanel(quantityText, sizeText, durationText);
		
		NowPlayingView.refresh();
		
		if (playlistId == 0 && LibraryScreen.sortButton != null && ActivityMain.sortMode == 5){
			LibraryScreen.sortButton.setEnabled(true);
		}
		
		Log.i(tag, "onPostExecute()");
		Log.i("service", "onPost = " + playIndex);
		Log.i("service", "onPost ActivityMain.currentSongIndex  = " + ActivityMain.currentSongIndex );
		ActivityMain.currentSongIndex = playIndex;
		// The loading flag is cleared only when the playlist has cached info; a negative index
		// means it has none.
		int index = FragmentTurn.indexOfPlaylist(playlistId);				
		if (index >= 0){
			FragmentTurn.playlistInfos.get(index).setLoading(false);	
		}	
		
	}
	
	/**
	 * values[0] is an icon name from doInBackground; neither button changes while the saved view
	 * pager position is 1.
	 */
	protected void showProgress(String... values) {
		super.onProgressUpdate(values);
		int savedViewPagerPos = AppPreferences.getInstance(activity)
			.getInt("savedViewPagerPosition", 0);
		if (ActivityMain.sidebarPlayButton != null && savedViewPagerPos != 1) {
			ActivityMain.sidebarPlayButton.setIcon(values[0]);
		}
		if (ActivityMain.playerPlayButton != null && savedViewPagerPos != 1) {
			ActivityMain.playerPlayButton.setIcon(values[0]);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		showLoaded(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showProgress(values);
	}

}
