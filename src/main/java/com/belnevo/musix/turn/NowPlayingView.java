package com.belnevo.musix.turn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.PlaybackStarter;
import com.belnevo.musix.R;
import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.dragndrop.DragDropAdapter;
import com.belnevo.musix.dragndrop.DragSortListView;
import com.belnevo.musix.dragndrop.Item;

import java.util.ArrayList;

/**
 * The tracks of the playlist shown on the turn page. A row can be dragged to a new place, swiped
 * away (with an undo bar) or clicked to play; the database and, for the playing playlist, the
 * service's queue follow each change.
 */
public class NowPlayingView extends LinearLayout implements DragSortListView.DropListener,
		DragSortListView.RemoveListener, AdapterView.OnItemClickListener {

	public static NowPlayingView current;
	public static DragDropAdapter adapter;
	public static DragSortListView listView;
	public static UndoBar undoBar;
	/** The list the adapter shows; a task that puts a new list for the playlist needs a new adapter. */
	private static ArrayList<Item> boundItems;

	int playlistId;

	public NowPlayingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		listView = new DragSortListView(context);
		listView.setDropListener(this);
		listView.setRemoveListener(this);
		listView.setOnItemClickListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		TextView undo = new TextView(context);
		undo.setText(R.string.turn_undo);
		undo.setBackgroundResource(R.color.turn_undo_bg);
		undo.setPadding(16, 16, 16, 16);
		addView(undo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		undoBar = new UndoBar(undo);
		current = this;
	}

	/** Rebinds the list to the shown playlist's current Items; safe from any thread. */
	public static void refresh() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (current != null)
					showPlaylist(current.getContext(), current.playlistId, -1);
			}
		});
	}

	/** Scrolls the view to the playing row when it shows that playlist. */
	public static void select(NowPlayingView view, int playlist, int position, int offset) {
		if (view != null && view.playlistId == playlist && position >= 0) {
			if (offset < 0)
				listView.setSelection(position);
			else
				listView.setSelectionFromTop(position, offset);
		}
	}

	/** Shows the playlist's Items, its tab and its totals; position < 0 keeps the scroll place. */
	public static void showPlaylist(Context context, int playlistId, int position) {
		ActivityMain.shownPlaylistId = playlistId;
		ArrayList<Item> items = ActivityMain.playlists.get(playlistId);
		if (items == null) {
			items = new ArrayList<Item>();
			ActivityMain.playlists.put(playlistId, items);
		}
		if (current == null)
			return;
		current.playlistId = playlistId;
		if (adapter == null || adapter.getContext() != context || listView.getAdapter() != adapter
				|| boundItems != items) {
			adapter = new DragDropAdapter(context, R.layout.fragment_nowplaying_listview_item_layout, items);
			boundItems = items;
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (position >= 0)
			listView.setSelection(position);
		FragmentTurn.showTab(playlistId);
		FragmentTurn.showTotals(context, items);
	}

	/** Renumbers the playlist 1..n in the database, in list order. */
	static void saveOrder(Context context, int playlistId, ArrayList<Item> items) {
		long[] ids = new long[items.size()];
		int[] numbers = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			ids[i] = items.get(i).getId();
			numbers[i] = i + 1;
			items.get(i).setNumber(i + 1);
		}
		AudioLibrary.getInstance(context).updateNumbers(ids, numbers, playlistId);
	}

	@Override
	public void drop(int from, int to) {
		ArrayList<Item> items = ActivityMain.playlists.get(playlistId);
		items.add(to, items.remove(from));
		saveOrder(getContext(), playlistId, items);
		if (playlistId == ActivityMain.playingPlaylistId && ActivityMain.service != null) {
			try {
				ActivityMain.service.moveTrack(from, to);
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.reconnectService();
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** Takes a row out of the playlist, its database rows and, while it plays, the service's queue. */
	public static Item removeRow(Context context, int playlistId, int which) {
		Item item = ActivityMain.playlists.get(playlistId).remove(which);
		AudioLibrary.getInstance(context).getWritableDatabase().delete("playlist_tracks",
				"_id=?", new String[] { String.valueOf(item.getId()) });
		if (playlistId == ActivityMain.playingPlaylistId && ActivityMain.service != null) {
			try {
				ActivityMain.service.removeTrack(which);
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.reconnectService();
			}
		}
		return item;
	}

	@Override
	public void remove(int which) {
		Item item = removeRow(getContext(), playlistId, which);
		undoBar.show(playlistId, which, item);
		adapter.notifyDataSetChanged();
		FragmentTurn.showTotals(getContext(), ActivityMain.playlists.get(playlistId));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		undoBar.hide();
		FragmentTurn.PlInfo info = FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(playlistId));
		ActivityMain.currentPlaylist = playlistId;
		new PlaybackStarter(getContext()).start(info.type, info.group, playlistId, position);
	}

	/** Offers to put back the row removed last. */
	public static class UndoBar implements View.OnClickListener {
		private final View view;
		private int playlistId;
		private int position;
		private Item item;

		UndoBar(View view) {
			this.view = view;
			view.setOnClickListener(this);
			view.setVisibility(View.GONE);
		}

		void show(int playlistId, int position, Item item) {
			this.playlistId = playlistId;
			this.position = position;
			this.item = item;
			view.setVisibility(View.VISIBLE);
		}

		public void hide() {
			item = null;
			view.setVisibility(View.GONE);
		}

		/** Puts the row back in its place; a playing queue is loaded again without starting. */
		@Override
		public void onClick(View v) {
			ArrayList<Item> items = ActivityMain.playlists.get(playlistId);
			if (item == null || items == null)
				return;
			Context context = v.getContext();
			items.add(Math.min(position, items.size()), item);
			item.setId(AudioLibrary.getInstance(context).addTracks(new long[] { item.getAudioId() },
					playlistId, new int[] { 0 }, 0, 0)[0]);
			saveOrder(context, playlistId, items);
			if (playlistId == ActivityMain.playingPlaylistId) {
				FragmentTurn.PlInfo info = FragmentTurn.playlistInfos.get(FragmentTurn.indexOfPlaylist(playlistId));
				new PlaybackStarter(context).start(info.type, info.group, playlistId, -1);
			}
			hide();
			refresh();
		}
	}
}
