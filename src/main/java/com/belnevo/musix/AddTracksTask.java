/*
 * Appends a list of library items to one playlist held in ActivityMain.playlists and in the
 * database, off the UI thread. The background step resets the playlist's sort mode, renumbers the
 * existing entries and copies each new item with a number after the current maximum. It then
 * stores the copies, writes the ids returned by the database back onto them and, when the playlist
 * is the playing one, pushes the tracks to the playback service. The shared-list work runs under a
 * lock on the class, so two of these tasks never run it at once. On the UI thread the result is
 * shown: playlist 1 is saved through FavoriteChecker, the cached playlist info is updated, a toast
 * appears and, for the visible playlist, the adapter and info panel are refreshed.
 */
package com.belnevo.musix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.dragndrop.DragDropAdapter;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.turn.FragmentTurn;
import com.belnevo.musix.turn.NowPlayingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The single parameter is a raw ArrayList that doInBackground reads as ArrayList<Item>; only
 * params[0] is used.
 */
public class AddTracksTask extends AsyncTask<ArrayList,Void,Void> {
	
	/**
	 * Key into ActivityMain.playlists and the database playlist id; 1 gets one-entry-per-path
	 * handling, and only ids above 0 are renumbered before adding.
	 */
	private int playlistId = 0;
	
	private Context context;
	private String playlistName;
	/**
	 * Number of items passed in, including any whose copy failed; it is the plural count in the
	 * toast.
	 */
	private int trackCount;
	/**
	 * Summary texts filled by loadSummary in the background and passed to
	 * FragmentTurn.updateInfoPanel on the UI thread; they stay null if loadSummary never runs or
	 * fails before setting them.
	 */
	private String quantityText;
	private String sizeText;
	private String durationText;
	
	/**
	 * Set when the task had to create the list and the database playlist itself; it switches the
	 * toast text and makes showAddResult build a new adapter instead of notifying the old one.
	 */
	private boolean createdNew = false;
	private boolean showToast = true;
	
	private boolean pendingFlag = false;

	
	public AddTracksTask(Context context, int playlistId, String playlistName){
		super();
		this.context = context;
		this.playlistId = playlistId;
		this.playlistName = playlistName;
	}
	
	/**
	 * Same as the three-argument form, but lets the caller suppress the toast.
	 */
	public AddTracksTask(Context context, int playlistId, String playlistName, boolean showToast){
		super();
		this.context = context;
		this.playlistId = playlistId;
		this.playlistName = playlistName;
		this.showToast = showToast;
	}
	
	/**
	 * Builds the info-panel texts for the whole playlist, not just the added items: the count plus
	 * a label, the summed durations with hour, minute and second suffixes, and the summed file
	 * sizes. Any exception, such as a missing playlist, is printed and leaves the remaining texts
	 * unchanged.
	 */
	private void loadSummary(){
		try {
			quantityText = ActivityMain.playlists.get(playlistId).size() + " " + context.getResources().getString(ResourceHelper.getStringId("queue_infotrack_quantity"));
			long duration = 0;
			long size = 0;
			
			for (int s = 0; s < ActivityMain.playlists.get(playlistId).size(); s++){
				
				duration += ActivityMain.playlists.get(playlistId).get(s).getDuration();
				
			}
			
			durationText = AppUtils.formatTimeWith(duration, 
					context.getResources().getString(ResourceHelper.getStringId("common_hours_small_short")) + " ", 
					context.getResources().getString(ResourceHelper.getStringId("common_minutes_small_short")) + " ", 
					context.getResources().getString(ResourceHelper.getStringId("common_seconds_small_short")));
		
			for (int s = 0; s < ActivityMain.playlists.get(playlistId).size(); s++){
				
				// File.length returns 0 for a path that does not exist, so missing files add zero
				// bytes.
				File file = new File(ActivityMain.playlists.get(playlistId).get(s).getPath());
				size += file.length();
			}
			
			sizeText = AppUtils.formatSize(size); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Renumbers every entry 1..n in its current list order, on the items and in the database
	 * together. For three items with ids 40, 12 and 7 it sends ids [40, 12, 7] with numbers [1, 2,
	 * 3].
	 */
	private void assignIndexes(AudioLibrary dba, int listId) {
		long[] ids = new long[ActivityMain.playlists.get(listId).size()];
		int[] nums = new int[ActivityMain.playlists.get(listId).size()];
		int k = 0;
		for (Item item : ActivityMain.playlists.get(listId)) {
			
			ids[k] = item.getId();
			// Pre-increment makes numbering start at 1, so slot k-1 holds number k.
			item.setNumber(++k);
			nums[k - 1] = k;

		}
		dba.updateNumbers(ids, nums, listId);
		
	}

	@Override
	protected Void doInBackground(final ArrayList... params) {
		
		Log.d("AsyncTask", "AsyncTaskAddTracksList 19 start");
		
		AudioLibrary dba = AudioLibrary.getInstance(context);
		
		// The class-wide lock keeps concurrent add tasks from reading the maximum number and
		// appending to the same list at the same time; the summary and queue refresh after the
		// block run outside it.
		synchronized (AddTracksTask.class) {
			
			// Adding clears any sort: the stored sort mode and the cached playlist info both go
			// back to 0 before the numbers are rewritten.
			dba.resetSortMode(playlistId);
			
			if (FragmentTurn.playlistInfos != null){
				int infoIndex = FragmentTurn.indexOfPlaylist(playlistId);
				if (infoIndex >= 0){					
					FragmentTurn.playlistInfos.get(infoIndex).setSortMode(0);	
				}
			}
			
			// Existing entries are renumbered from their in-memory order first, so the numbers
			// handed out below follow a contiguous run.
			if(playlistId > 0 && ActivityMain.playlists.get(playlistId) != null && ActivityMain.playlists.get(playlistId).size() > 0){
				
				assignIndexes(dba, playlistId);
				
				if (FragmentTurn.indexOfPlaylist(playlistId) >= 0){
					FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(playlistId)).setState(9);
					FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(playlistId)).setFlags(16);
				}
			}

			ArrayList<Item> list = params[0];
			
			int count = list.size();
			trackCount = count;
			
			// New items are numbered after the current maximum: with a maximum of 7 and three
			// items they get 8, 9 and 10, on the copies and in nums alike.
			int max = dba.getMaxNumber(playlistId);
			
			max = max + 1;
			
			String[] pathNames = new String[count];
			String[] albumNames = new String[count];
			String[] titleNames = new String[count];
			String[] artistNames = new String[count];
			String[] albumArts = new String[count];
			// All arrays are indexed by input position; the metadata arrays are filled only when
			// the playlist is the playing one.
			int[] durations = new int[count];
			long[] ids = new long[count];
			int[] nums = new int[count];
			
			// Size before appending; new items start at this index, which maps them to newTrackIds
			// below. The items are appended to a copy, so the list a view shows changes only when
			// the UI thread takes the new one.
			int currentSongsCount = 0;
			
			if (ActivityMain.playlists.get(playlistId) != null) {
				currentSongsCount = ActivityMain.playlists.get(playlistId).size();
				ActivityMain.playlists.put(playlistId, new ArrayList<Item>(ActivityMain.playlists.get(playlistId)));
			}

			for (int i = 0; i < count; i++){
				
				Item song = list.get(i);
				
				try {
					
					Item copy = null;
					
					// The copy keeps the source id for now; it is replaced by the id returned from
					// addTracks once the database rows exist.
					copy = new Item( //copy for the playlist
							song.getId(),
							song.getTitle(),
							song.getDisplayName(),
							song.getComposer(),
							song.getPath(),
							song.getDuration(),
							song.getYear(),
							song.getArtist(),
							song.getAlbum(),
							0,
							0,
							0,
							song.getAlbumId(),
							song.getArtistId(),
							song.getPlayCount(),
							song.getSkipCount(),
							max + i,
							song.getDateAdded(),
							song.getBookmark(),
							song.getAlbumArt());
					
					// Playlist 1 keeps one entry per path. A path already present only takes the
					// copy's rating, and nothing is appended to the list.
					if (playlistId == 1){
				    	
						int findedIndex = -1;
						
						FavoriteChecker fc = new FavoriteChecker();								
						findedIndex = fc.indexOfPath(copy.getPath(), ActivityMain.playlists.get(1));								
						
						if (findedIndex < 0){							
							if (ActivityMain.playlists.get(1) == null) ActivityMain.playlists.put(1, new ArrayList<Item>());
							ActivityMain.playlists.get(1).add(copy);
						} else {
							ActivityMain.playlists.get(1).get(findedIndex).setRating(copy.getRating());							
						}
						
				    } else {
				    	
				    	// The first item added to a missing list creates it and registers the
				    	// playlist in the database under playlistName; later items in the same run
				    	// only append.
				    	if (ActivityMain.playlists.get(playlistId) == null){
				    		ActivityMain.playlists.put(playlistId, new ArrayList<Item>(count));
				    		ActivityMain.playlists.get(playlistId).add(copy);
				    		dba.initPlaylist(playlistId, 0, -1, playlistName);
				    		createdNew = true;
				    	} else {				    		
				    		ActivityMain.playlists.get(playlistId).add(copy);
				    	} 	
				     }
					
					if (playlistId == ActivityMain.playingPlaylistId){ //the playing playlist also goes to the service
						pathNames[i]=copy.getPath();
						albumNames[i]=copy.getAlbum();
						titleNames[i]=copy.getTitle();
						artistNames[i]=copy.getArtist();
						albumArts[i]=copy.getAlbumArt();
						durations[i]=(int) copy.getDuration();	
					}
					
					// Duplicates in playlist 1 are still passed to addTracks and, while it plays, to the
					// service. If the copy failed, this id and number stay 0.
					ids[i] = song.getId();
			    	nums[i] = max + i;
					
				} catch (Exception e){
					Log.e("AsyncTaskAddTracksList", "ERROR:::" + e.getMessage());			
				}
				
			}	
	
			// newTrackIds is read in input order below: entry j belongs to the j-th passed item.
			long[] newTrackIds = dba.addTracks(
					ids,
					playlistId,
					nums,
					0,
					0);
			
			if (playlistId != 1){
				
				// New items sit at positions currentSongsCount onward, so pos maps to
				// newTrackIds[pos - currentSongsCount]; with 5 existing and 2 added, positions 5
				// and 6 take entries 0 and 1. Their play and skip counts are also reset.
				for (int pos = currentSongsCount; pos < currentSongsCount + count; pos++){
					
					ActivityMain.playlists.get(playlistId).get(pos)
						.setId(newTrackIds[
						                  pos - currentSongsCount
					 	                  ]);
					
					ActivityMain.playlists.get(playlistId).get(pos).setPlayCount(0);
					ActivityMain.playlists.get(playlistId).get(pos).setSkipCount(0);
				 };
				
			} else {
				
				if (!ActivityMain.playlists.containsKey(1)) ActivityMain.playlists.put(1, new ArrayList<Item>());
				
				// Since duplicates append nothing, the expected position can lie past the end and
				// is then clamped to the last item. With 5 entries and 2 inputs where the first is
				// a duplicate, the list grows to 6; j=0 maps to 5 and j=1 clamps to 5 as well.
				for (int j = 0; j < count; j++){
					ArrayList<Item> favorites = ActivityMain.playlists.get(playlistId);
					int itemIndex = currentSongsCount + j;
					if (itemIndex < favorites.size()){
						
					} else {
						itemIndex = favorites.size() - 1;
					}
					favorites.get(itemIndex).setId(newTrackIds[j]);	
				}
				
			}
			
			if(playlistId == ActivityMain.playingPlaylistId){
		    	try {
			    	// The service gets at most 1000 tracks per call. For 2500 tracks, restoreQueue
			    	// receives parts 0 and 1 (slots 0-999 and 1000-1999) and enqueueList the last
			    	// 500; for 1000 or fewer, restoreQueue(-1, nulls) comes before a single
			    	// enqueueList with everything.
			    	if (pathNames.length > 1000){
						int partCount = pathNames.length/1000;						
						for (int s = 0; s < partCount; s++){						
							ActivityMain.service.restoreQueue(s,
									Arrays.copyOfRange(pathNames, s*1000, (s*1000)+1000), 
									Arrays.copyOfRange(albumNames, s*1000, (s*1000)+1000), 
									Arrays.copyOfRange(titleNames, s*1000, (s*1000)+1000), 
									Arrays.copyOfRange(artistNames, s*1000, (s*1000)+1000), 
									Arrays.copyOfRange(albumArts, s*1000, (s*1000)+1000), 
									Arrays.copyOfRange(newTrackIds, s*1000, (s*1000)+1000), 
									Arrays.copyOfRange(durations, s*1000, (s*1000)+1000));	
						}			
						// For an exact multiple of 1000, lastAdd is 0 and enqueueList receives
						// empty arrays.
						int lastAdd = pathNames.length % 1000;						
						ActivityMain.service.enqueueList(Arrays.copyOfRange(pathNames, pathNames.length - lastAdd,
							pathNames.length),
						Arrays.copyOfRange(albumNames, albumNames.length - lastAdd,
							albumNames.length),
						Arrays.copyOfRange(titleNames, titleNames.length - lastAdd,
							titleNames.length),
						Arrays.copyOfRange(artistNames, artistNames.length - lastAdd,
							artistNames.length),
						Arrays.copyOfRange(albumArts, albumArts.length - lastAdd,
							albumArts.length),
						Arrays.copyOfRange(newTrackIds, newTrackIds.length - lastAdd,
								newTrackIds.length),
						Arrays.copyOfRange(durations, durations.length - lastAdd,
								durations.length));
			    	} else {						
						ActivityMain.service.restoreQueue(-1, null, null, null, null, null, null, null);						
						ActivityMain.service.enqueueList(pathNames, albumNames, titleNames, artistNames, albumArts, newTrackIds, durations);						
					}   				
				} catch (RemoteException e) {				
					e.printStackTrace();
					ActivityMain.reconnectService();				
				}
		    	if (playlistId == ActivityMain.shownPlaylistId){
		    		loadSummary();
		    	}
		    }

		}
			
		if (playlistId == ActivityMain.shownPlaylistId){
    		loadSummary();
    	}
		
		if (playlistId == ActivityMain.playingPlaylistId){
			ActivityMain.refreshQueue();
		}
		
		Log.d("AsyncTask", "AsyncTaskAddTracksList 19 end");
		
		return null;
	}
	
	/**
	 * Runs on the UI thread before the background work and posts message 22 to the main handler
	 * when one exists.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (ActivityMain.mainHandler != null) {
			Message msg = new Message();
			msg.obj = 22;
			ActivityMain.mainHandler.sendMessage(msg);
		}
	}	

	/**
	 * UI-thread half of the task, called from onPostExecute. It saves playlist 1, marks the cached
	 * playlist info as loaded and shows the toast. When this playlist is on screen, it also
	 * replaces or refreshes the list adapter, messages the turn handler and pushes the summary
	 * texts to the info panel.
	 */
	protected void showAddResult(Void result) {
		
		if (playlistId == 1){
			new FavoriteChecker(context).saveFavorites(ActivityMain.playlists.get(playlistId), true, false, true, null);
		}
		
		// If playlistInfos is null or holds no entry for the playlist, the calls below throw, and
		// the catch lets the toast and refresh still run.
		try {

	    	Message msg = new Message();
			msg.obj = 17;
			if (ActivityMain.mainHandler != null)
				ActivityMain.mainHandler.sendMessage(msg);			 			    	
	    	
	    	FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(playlistId)).setLoading(false);
			FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(playlistId)).setState(9);
			FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(playlistId)).setFlags(16);
			
		} catch (Exception e){
			e.printStackTrace();
		}

		if (showToast && playlistName != null && context != null){			
		    	if (createdNew){
	        		// A new playlist gets a message formatted with its name; otherwise the plural
	        		// form is chosen by trackCount, which is also formatted in together with the
	        		// name.
	        		ToastUtils.makeText(context, String.format(context.getString(ResourceHelper.getStringId("tracks_playlist")), playlistName), 
					   1).show();
		        } else {
		        	ToastUtils.makeText(context, context.getResources().getQuantityString
		        			(ResourceHelper.getPluralsId("tracks_add_to"), trackCount, trackCount, playlistName), 
		        			1).show();
				}
		}
			
		if (playlistId == ActivityMain.shownPlaylistId){
					
			if (createdNew){
				try {
					// A list created by this task has no adapter yet; a NullPointerException while
					// building one is printed and ends the method, skipping the handler messages
					// and the info panel.
					NowPlayingView.adapter = new DragDropAdapter(context, 
				    	ResourceHelper.getLayoutId("fragment_nowplaying_listview_item_layout"),
			    		ActivityMain.playlists.get(playlistId));
				} catch(NullPointerException npe){
					npe.printStackTrace();
					return;
				}
			} else {
				if (NowPlayingView.adapter != null) NowPlayingView.adapter.notifyDataSetChanged();
			}
			
			if (ActivityMain.turnHandler != null) {
			    Message msg = new Message();
			    int[] parts = new int[4];
		    	parts[0] = 9;
		    	parts[1] = playlistId;
		    	parts[2] = -1;
		    	parts[3] = -1;				    	
			    msg.obj = parts;
			    
			    ActivityMain.turnHandler.sendMessage(msg);
			}
			
			Message showMsg = new Message();
			int[] showParts = new int[2];
			showParts[0] = 1;
	    	showParts[1] = playlistId;
			showMsg.obj = showParts;
			if (ActivityMain.turnHandler != null)
				ActivityMain.turnHandler.sendMessage(showMsg);
				
			FragmentTurn.updateInfoPanel(quantityText, sizeText, durationText);		
			
		}
		
	}

	@Override
	protected void onPostExecute(Void result) {
		showAddResult(result);
	}
	
}
