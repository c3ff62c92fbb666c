/*
 * Builds track-list fragments whose filter, a WHERE clause plus one argument, is stored in the
 * fragment arguments, so a recreated fragment rebuilds the same list. onCreateView queries the
 * tracks table with that filter, keeps the Items in the static shown and lists them as "title -
 * artist" rows. A click runs the same query again and hands the cursor to PlayTracksTask with the
 * clicked position. query turns rows into Items and also fills LibraryScreen's full track list.
 */
package com.belnevo.musix.audiolibscreen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.PlayTracksTask;
import com.belnevo.musix.R;
import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.dragndrop.Item;

import java.util.ArrayList;

/** The tracks of one album, artist or genre; choosing one plays the list from it. */
public class TrackListScreen extends Fragment {
    /**
     * Display and playback both sort by this, so a clicked position is the same row in the
     * playback cursor.
     */
    static final String ORDER = "album, track, title";
    public static BaseAdapter adapter;
    static ArrayList<Item> shown = new ArrayList<Item>();

    static TrackListScreen forAlbum(String name, long albumId) {
        return create(name, "album_id=?", String.valueOf(albumId));
    }

    static TrackListScreen forArtist(String name, long artistId) {
        return create(name, "artist_id=?", String.valueOf(artistId));
    }

    static TrackListScreen forGenre(String name) {
        // Matches by name, so tracks under any genre id with that name are included, in line with
        // the distinct names LibraryScreen lists.
        return create(name, "_id IN (SELECT track_id FROM genres WHERE name=?)", name);
    }

    private static TrackListScreen create(String title, String where, String arg) {
        TrackListScreen screen = new TrackListScreen();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("where", where);
        args.putString("arg", arg);
        screen.setArguments(args);
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_list, container, false);
        final String where = getArguments().getString("where");
        // Captured by the click listener, so playback reuses exactly the filter that built the
        // list.
        final String[] args = { getArguments().getString("arg") };
        ((TextView) view.findViewById(R.id.track_list_title)).setText(getArguments().getString("title"));
        shown = query(AudioLibrary.getInstance(getContext()).getReadableDatabase(), where, args);
        adapter = new ArrayAdapter<String>(getContext(), R.layout.library_list_item, LibraryScreen.trackRows(shown));
        ListView list = (ListView) view.findViewById(R.id.track_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                play((ActivityMain) getActivity(), where, args, position);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static adapter is cleared so it does not outlive this view.
        adapter = null;
    }

    /** Makes the tracks the queue and plays the one at the position. */
    static void play(ActivityMain activity, String where, String[] args, int position) {
        Cursor cursor = tracks(AudioLibrary.getInstance(activity).getReadableDatabase(), where, args);
        // The cursor is not closed here; it is passed to the task's execute.
        new PlayTracksTask(position, activity, 0, 0, position, -1).execute(cursor);
    }

    static Cursor tracks(SQLiteDatabase db, String where, String[] args) {
        // With a null or empty clause the args are dropped as well, since arguments with no
        // placeholder to bind would make the query fail.
        return db.query("tracks", null, where == null || where.isEmpty() ? null : where,
                where == null || where.isEmpty() ? null : args, null, null, ORDER);
    }

    /** Library tracks as Items (all of them for a null filter). */
    public static ArrayList<Item> query(SQLiteDatabase db, String where, String[] args) {
        Cursor c = tracks(db, where, args);
        // The row count sizes the list up front.
        ArrayList<Item> items = new ArrayList<Item>(c.getCount());
        while (c.moveToNext()) {
            // Columns are looked up by name, so the table's column order does not matter. The
            // fixed zeros and nulls fill Item fields this query does not supply.
            Item item = new Item(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")),
                    c.getString(c.getColumnIndex("_display_name")), null, c.getString(c.getColumnIndex("_data")),
                    c.getLong(c.getColumnIndex("duration")), c.getInt(c.getColumnIndex("year")),
                    c.getString(c.getColumnIndex("artist")), c.getString(c.getColumnIndex("album")), 0, 0, 0,
                    c.getInt(c.getColumnIndex("album_id")), c.getInt(c.getColumnIndex("artist_id")),
                    c.getInt(c.getColumnIndex("listing_count")), 0, 0, c.getLong(c.getColumnIndex("date_added")),
                    0, null);
            // The track number is set separately because the constructor has no slot for it.
            item.setTrack(c.getInt(c.getColumnIndex("track")));
            items.add(item);
        }
        // Unlike play, this method owns its cursor and closes it once the Items are built.
        c.close();
        return items;
    }
}
