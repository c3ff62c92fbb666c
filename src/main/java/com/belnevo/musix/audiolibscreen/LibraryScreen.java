/*
 * A fragment that loads tracks, albums, artists and genres from the library database into static
 * lists and shows one tab at a time: albums in a grid, the others in a list. One main-thread
 * Handler fills several ActivityMain handler slots. A message whose first int is 12 shows a toast;
 * any other reloads via refresh. The static state (current, currentTab, the lists) outlives the
 * view, so refresh and showTab can be called when no view exists. Item clicks read the same static
 * lists by position, so those lists must match what the adapters show.
 */
package com.belnevo.musix.audiolibscreen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.R;
import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.dragndrop.Item;

import java.util.ArrayList;

/**
 * The library page: tabs for the tracks, albums, artists and genres the scan found. A track
 * plays the track list from it; an album, artist or genre opens its tracks (TrackListScreen).
 */
public class LibraryScreen extends Fragment implements Handler.Callback, AdapterView.OnItemClickListener {
    /**
     * These values are indexes into tabIds in onCreateView and the cases of onItemClick.
     */
    public static final int TAB_TRACKS = 0, TAB_ALBUMS = 1, TAB_ARTISTS = 2, TAB_GENRES = 3;

    public static BaseAdapter listAdapter, gridAdapter;
    public static View sortButton;
    public static int currentTab;
    /**
     * The fragment whose view is live. It is cleared only if still this one, so a newer instance
     * is not dropped.
     */
    static LibraryScreen current;

    /** What each tab lists: names (albums, artists, genres) and their ids. */
    static final ArrayList<String> albums = new ArrayList<String>(), artists = new ArrayList<String>(),
            genres = new ArrayList<String>();
    /**
     * These run parallel to albums and artists, index by index. Genres have no id list and are
     * opened by name.
     */
    static final ArrayList<Long> albumIds = new ArrayList<Long>(), artistIds = new ArrayList<Long>();

    private ListView listView;
    private GridView gridView;
    private TextView[] tabViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        current = this;
        listView = (ListView) view.findViewById(R.id.library_list);
        gridView = (GridView) view.findViewById(R.id.library_grid);
        int[] tabIds = { R.id.library_tab_tracks, R.id.library_tab_albums, R.id.library_tab_artists,
                R.id.library_tab_genres };
        tabViews = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            final int tab = i;
            tabViews[i] = (TextView) view.findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        listView.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);
        Handler handler = new Handler(Looper.getMainLooper(), this);
        // All five fields get this handler, so the most recently created view receives every
        // library message.
        ActivityMain.libraryHandler = ActivityMain.albumsHandler = ActivityMain.artistsHandler = handler;
        ActivityMain.genresHandler = ActivityMain.scanHandler = handler;
        load(getActivity());
        // currentTab is static, so a recreated view reopens the last tab.
        showTab(currentTab);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (current == this)
            current = null;
    }

    /** Reads the library again and shows it. */
    public static void refresh(ActivityMain activity) {
        load(activity);
        if (current != null && current.getView() != null)
            showTab(currentTab);
    }

    public static void showTab(int tab) {
        // Wraps tab into 0 to 3 for values from -4 up: -1 gives 3 (TAB_GENRES) and 5 gives 1
        // (TAB_ALBUMS).
        currentTab = (tab + 4) % 4;
        LibraryScreen screen = current;
        // Without a live view only the tab choice is recorded.
        if (screen == null || screen.getContext() == null)
            return;
        Context context = screen.getContext();
        for (int i = 0; i < screen.tabViews.length; i++)
            screen.tabViews[i].setSelected(i == currentTab);
        boolean grid = currentTab == TAB_ALBUMS;
        screen.gridView.setVisibility(grid ? View.VISIBLE : View.GONE);
        screen.listView.setVisibility(grid ? View.GONE : View.VISIBLE);
        if (grid) {
            // A new adapter over the static list on every call, so it shows the lists as last
            // loaded.
            gridAdapter = new ArrayAdapter<String>(context, R.layout.library_grid_item, albums);
            screen.gridView.setAdapter(gridAdapter);
        } else {
            ArrayList<String> rows = currentTab == TAB_ARTISTS ? artists : currentTab == TAB_GENRES ? genres
                    : trackRows(ActivityMain.trackItems);
            listAdapter = new ArrayAdapter<String>(context, R.layout.library_list_item, rows);
            screen.listView.setAdapter(listAdapter);
        }
    }

    static ArrayList<String> trackRows(ArrayList<Item> items) {
        ArrayList<String> rows = new ArrayList<String>();
        for (Item item : items)
            rows.add(item.getTitle() + " - " + item.getArtist());
        return rows;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityMain activity = (ActivityMain) getActivity();
        if (activity == null)
            return;
        switch (currentTab) {
            case TAB_TRACKS:
                // An empty filter plays every track in ORDER, the same order load used for
                // trackItems. The position therefore matches as long as the library has not
                // changed since the load.
                TrackListScreen.play(activity, "", new String[0], position);
                break;
            case TAB_ALBUMS:
                activity.showSubPage(TrackListScreen.forAlbum(albums.get(position), albumIds.get(position)));
                break;
            case TAB_ARTISTS:
                activity.showSubPage(TrackListScreen.forArtist(artists.get(position), artistIds.get(position)));
                break;
            default:
                activity.showSubPage(TrackListScreen.forGenre(genres.get(position)));
                break;
        }
    }

    /** Library messages: 7, {11} lists changed, {1} {6} albums, {8} artists or genres, {12} nothing new. */
    @Override
    public boolean handleMessage(Message msg) {
        // Anything other than an int[] starting with 12 falls through to a refresh.
        if (msg.obj instanceof int[] && ((int[]) msg.obj)[0] == 12) {
            if (getContext() != null)
                Toast.makeText(getContext(), R.string.library_up_to_date, Toast.LENGTH_SHORT).show();
        } else if (getActivity() != null) {
            refresh((ActivityMain) getActivity());
        }
        return true;
    }

    private static void load(Context context) {
        if (context == null)
            return;
        SQLiteDatabase db = AudioLibrary.getInstance(context).getReadableDatabase();
        ArrayList<Item> tracks = TrackListScreen.query(db, null, null);
        // Clearing and refilling under the list's own lock means code locking the same list never
        // sees it half filled.
        synchronized (ActivityMain.trackItems) {
            ActivityMain.trackItems.clear();
            ActivityMain.trackItems.addAll(tracks);
        }
        readNames(db, "SELECT _id, album FROM albums ORDER BY album", albums, albumIds);
        readNames(db, "SELECT _id, artist FROM artists ORDER BY artist", artists, artistIds);
        // The constant 0 fills the id column that readNames expects at index 0. DISTINCT yields
        // one row per genre name even when several genre ids share it, and NULL names are left
        // out.
        readNames(db, "SELECT DISTINCT 0, name FROM genres WHERE name IS NOT NULL ORDER BY name", genres, null);
    }

    private static void readNames(SQLiteDatabase db, String sql, ArrayList<String> names, ArrayList<Long> ids) {
        // The lists are final and shared with onItemClick, so they are refilled in place.
        names.clear();
        if (ids != null)
            ids.clear();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            names.add(c.getString(1));
            if (ids != null)
                ids.add(c.getLong(0));
        }
        c.close();
    }
}
