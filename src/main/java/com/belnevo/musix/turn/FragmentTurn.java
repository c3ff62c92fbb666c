package com.belnevo.musix.turn;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.AppUtils;
import com.belnevo.musix.PrepareMusicListTask;
import com.belnevo.musix.R;
import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.dragndrop.Item;

import java.io.File;
import java.util.ArrayList;

/**
 * The turn page: one tab per playlist (0 the queue, 1 the favourites, then the saved playlists),
 * an info panel with the shown playlist's count, size and length, and its NowPlayingView. Its
 * handler serves the turn, playlist, now-playing, queue and list-task (ui) messages.
 */
public class FragmentTurn extends Fragment implements Handler.Callback {

	public static final ArrayList<PlInfo> playlistInfos = new ArrayList<PlInfo>();
	/** Same list as playlistInfos. */
	public static final ArrayList<PlInfo> playlists = playlistInfos;
	public static TabStrip tabHost;
	private static TextView countView, sizeView, durationView;
	private static int selectedTab = -1;
	private static boolean buildingTabs;

	/** The row of playlist tabs, one label per entry of playlistInfos; a click shows that playlist. */
	public static class TabStrip extends LinearLayout implements View.OnClickListener {
		private int currentTab = -1;

		public TabStrip(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public int getCurrentTab() {
			return currentTab;
		}

		public void setCurrentTab(int index) {
			if (index < 0 || index >= getChildCount() || index == currentTab)
				return;
			if (currentTab >= 0 && currentTab < getChildCount())
				getChildAt(currentTab).setSelected(false);
			currentTab = index;
			getChildAt(index).setSelected(true);
			if (!buildingTabs)
				NowPlayingView.showPlaylist(getContext(), (Integer) getChildAt(index).getTag(), 0);
		}

		@Override
		public void onClick(View v) {
			setCurrentTab(indexOfChild(v));
		}
	}

	/** One playlist tab: its id, name and the (type, group) pair it is played with. */
	public static class PlInfo {
		int type;
		int group;
		final int id;
		final String name;
		int sortMode;
		int mode;
		boolean loading;

		public PlInfo(int type, int group, int playlistId, Context context) {
			this.type = type;
			this.group = group;
			this.id = playlistId;
			this.name = playlistId == 0 ? context.getString(R.string.turn_queue)
					: playlistId == 1 ? context.getString(R.string.turn_favorites)
					: AudioLibrary.getInstance(context).getPlaylistName(playlistId);
		}

		public int getId() { return id; }
		public void setType(int type) { this.type = type; }
		public void setGroup(int group) { this.group = group; }
		/** The type under the name the add tasks use. */
		public void setState(int state) { this.type = state; }
		/** The group under the name the add tasks use. */
		public void setFlags(int flags) { this.group = flags; }
		public void setSortMode(int sortMode) { this.sortMode = sortMode; }
		public void setMode(int mode) { this.mode = mode; }
		public void setLoading(boolean loading) { this.loading = loading; }
		public void setBusy(boolean busy) { this.loading = busy; }
	}

	public static int indexOfPlaylist(int playlistId) {
		for (int i = 0; i < playlistInfos.size(); i++) {
			if (playlistInfos.get(i).id == playlistId)
				return i;
		}
		return -1;
	}

	public static int indexOf(int playlistId) {
		return indexOfPlaylist(playlistId);
	}

	/** Each entry of playlistInfos has the tab at the same index. */
	public static int tabIndexOf(int playlistId) {
		return indexOfPlaylist(playlistId);
	}

	/** Reads every playlist and its tracks from the library; runs on a worker thread. */
	public static void reloadPlaylists(Context context) {
		SQLiteDatabase db = AudioLibrary.getInstance(context).getReadableDatabase();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(0);
		ids.add(1);
		Cursor c = db.rawQuery("SELECT _id FROM playlists WHERE _id > 1 ORDER BY _id", null);
		while (c.moveToNext())
			ids.add(c.getInt(0));
		c.close();
		synchronized (PrepareMusicListTask.class) {
			for (int id : ids) {
				ActivityMain.playlists.put(id, loadItems(db, id));
				if (indexOfPlaylist(id) < 0)
					playlistInfos.add(new PlInfo(id == 0 ? 6 : id == 1 ? 1 : 9, id == 0 ? 17 : 16, id, context));
			}
			for (int i = playlistInfos.size() - 1; i >= 0; i--) {
				if (!ids.contains(playlistInfos.get(i).id))
					playlistInfos.remove(i);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				buildTabs();
			}
		});
	}

	private static ArrayList<Item> loadItems(SQLiteDatabase db, int playlistId) {
		Cursor c = db.rawQuery("SELECT p._id, t._id, t.title, t._display_name, t._data, t.duration,"
				+ " t.year, t.artist, t.album, p.flags, t.album_id, t.artist_id, t.listing_count,"
				+ " p.number, t.date_added, a.album_art, t.track FROM playlist_tracks p"
				+ " JOIN tracks t ON t._id = p.track_id LEFT JOIN albums a ON a._id = t.album_id"
				+ " WHERE p.playlist_id = ? ORDER BY p.number, p._id",
				new String[] { String.valueOf(playlistId) });
		ArrayList<Item> items = new ArrayList<Item>(c.getCount());
		while (c.moveToNext()) {
			Item item = new Item(c.getLong(1), c.getString(2), c.getString(3), null, c.getString(4),
					c.getLong(5), c.getInt(6), c.getString(7), c.getString(8), 0, c.getInt(9), 0,
					c.getInt(10), c.getInt(11), c.getInt(12), 0, c.getInt(13), c.getLong(14), 0,
					c.getString(15));
			item.setId(c.getLong(0));
			item.setTrack(c.getInt(16));
			items.add(item);
		}
		c.close();
		return items;
	}

	/** After a library rebuild, from a worker thread: reload and show the lists again. */
	public static void refresh(Context context) {
		reloadPlaylists(context);
		NowPlayingView.refresh();
	}

	/** Shows the playlist of the given tab (the queue for a negative index). */
	public static void showPlaylist(int tabIndex, ActivityMain activity) {
		buildTabs();
		if (!playlistInfos.isEmpty())
			NowPlayingView.showPlaylist(activity, playlistInfos.get(Math.max(tabIndex, 0)).id, -1);
	}

	/** Marks the tab of the playing playlist. */
	public static void selectTab(int tabIndex) {
		selectedTab = tabIndex;
		if (tabHost == null)
			return;
		for (int i = 0; i < tabHost.getChildCount(); i++)
			tabHost.getChildAt(i).setActivated(i == tabIndex);
	}

	public static void setSelectedIndex(int tabIndex) {
		selectTab(tabIndex);
	}

	public static void updateInfoPanel(String count, String size, String duration) {
		if (countView == null)
			return;
		countView.setText(count);
		sizeView.setText(size);
		durationView.setText(duration);
	}

	public static void setQueueInfo(String count, String size, String duration) {
		updateInfoPanel(count, size, duration);
	}

	/** Fills the info panel from the Items: count, total file size and total length. */
	static void showTotals(Context context, ArrayList<Item> items) {
		long duration = 0;
		long size = 0;
		for (Item item : items) {
			duration += item.getDuration();
			size += new File(item.getPath()).length();
		}
		updateInfoPanel(items.size() + " " + context.getString(R.string.queue_infotrack_quantity),
				AppUtils.formatSize(size),
				AppUtils.formatTimeWith(duration, context.getString(R.string.common_hours_small_short) + " ",
						context.getString(R.string.common_minutes_small_short) + " ",
						context.getString(R.string.common_seconds_small_short)));
	}

	/** Switches to the playlist's tab when it has one. */
	static void showTab(int playlistId) {
		int index = tabIndexOf(playlistId);
		if (tabHost != null && !buildingTabs)
			tabHost.setCurrentTab(index);
	}

	/** One tab per entry of playlistInfos, then the shown playlist again. */
	static void buildTabs() {
		if (tabHost == null)
			return;
		Context context = tabHost.getContext();
		buildingTabs = true;
		tabHost.removeAllViews();
		tabHost.currentTab = -1;
		synchronized (PrepareMusicListTask.class) { // reloadPlaylists changes the list on its worker thread
			for (PlInfo info : playlistInfos) {
				TextView label = new TextView(context);
				label.setText(info.name);
				label.setTag(info.id);
				label.setTextColor(context.getResources().getColor(R.color.turn_text));
				label.setPadding(24, 16, 24, 16);
				label.setBackgroundResource(R.drawable.turn_tab);
				label.setOnClickListener(tabHost);
				tabHost.addView(label);
			}
		}
		int shown = Math.max(indexOfPlaylist(ActivityMain.shownPlaylistId), 0);
		if (shown < playlistInfos.size())
			tabHost.setCurrentTab(shown);
		buildingTabs = false;
		selectTab(selectedTab);
		if (shown < playlistInfos.size())
			NowPlayingView.showPlaylist(context, playlistInfos.get(shown).id, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_turn, container, false);
		tabHost = (TabStrip) view.findViewById(R.id.turn_tabs);
		countView = (TextView) view.findViewById(R.id.turn_info_count);
		sizeView = (TextView) view.findViewById(R.id.turn_info_size);
		durationView = (TextView) view.findViewById(R.id.turn_info_duration);
		Handler handler = new Handler(this);
		ActivityMain.turnHandler = handler;
		ActivityMain.playlistHandler = handler;
		ActivityMain.nowPlayingHandler = handler;
		ActivityMain.queueHandler = handler;
		ActivityMain.uiHandler = handler;
		ActivityMain.hasTabs = true;
		buildTabs();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ActivityMain.hasTabs = false;
		tabHost = null;
		countView = sizeView = durationView = null;
		NowPlayingView.current = null;
	}

	/**
	 * Integer 22 / 17: a list is being rebuilt / done (the list takes no touches meanwhile, and
	 * is shown again after).
	 * {9, id, ...}: the playlists changed, so the tabs are built again. {1, id}: show that
	 * playlist. {5, id} and {2}: track tags changed, so the shown list is redrawn.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.obj instanceof Integer) {
			if (NowPlayingView.listView != null)
				NowPlayingView.listView.setEnabled((Integer) msg.obj != 22);
			if ((Integer) msg.obj == 17)
				NowPlayingView.refresh();
		} else if (msg.obj instanceof int[]) {
			int[] parts = (int[]) msg.obj;
			if (parts[0] == 9)
				buildTabs();
			else if (parts[0] == 1 && getActivity() != null)
				NowPlayingView.showPlaylist(getActivity(), parts[1], -1);
			else
				NowPlayingView.refresh();
		}
		return true;
	}
}
