/*
 * Keeps one shared helper (getInstance) over two tables: queue holds the playback queue with
 * positions 0 to n-1 in column pos, and plays holds each file's play count and last play time.
 * savePlaylist rewrites the whole queue in one transaction. The remove, move and update methods
 * then address rows by pos, so they depend on pos staying gap-free, which the shifting updates
 * keep. Database work runs in methods synchronized on the instance, and statistics are read back
 * as one-entry maps keyed by soundUri.
 */
package com.belnevo.musix.audiolib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The playback service's queue database. Table "queue" keeps one row per queue entry, in queue
 * order (column pos), with the entry's map keys as columns. Table "plays" keeps per-file play
 * counts and the last play time.
 */
public class AudioLibraryHolder extends SQLiteOpenHelper {
	/**
	 * The query in loadPlaylist uses KEYS as its projection, so cursor column i is KEYS[i]. Every
	 * column is TEXT, so loadPlaylist hands back strings even for values saved as numbers.
	 */
	private static final String[] KEYS = {"soundUri", "albomName", "trackName", "artistName", "albomImage", "row",
			"time", "shuffle"};
	/**
	 * Set lazily by getInstance and cleared by close, so a later getInstance opens a fresh helper.
	 */
	private static AudioLibraryHolder instance;

	private AudioLibraryHolder(Context context) {
		super(context, "service_queue.db", null, 1);
	}

	public static synchronized AudioLibraryHolder getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the process-wide instance does not hold on to an
			// Activity.
			instance = new AudioLibraryHolder(context.getApplicationContext());
		}
		return instance;
	}

	/** Closes the database; the next getInstance opens it again. */
	@Override
	public synchronized void close() {
		super.close();
		// getInstance is static synchronized and so locks the class; clearing the field under the
		// same lock keeps the two from interleaving.
		synchronized (AudioLibraryHolder.class) {
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// pos carries no constraint; its uniqueness and order are kept only by the methods below.
		db.execSQL("CREATE TABLE queue (pos INTEGER, soundUri TEXT, albomName TEXT, trackName TEXT, artistName TEXT,"
				+ " albomImage TEXT, row TEXT, time TEXT, shuffle TEXT)");
		// The primary key on soundUri lets INSERT OR IGNORE add at most one row per file.
		db.execSQL("CREATE TABLE plays (soundUri TEXT PRIMARY KEY, listing_count INTEGER, recently_played TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized ArrayList loadPlaylist() {
		ArrayList list = new ArrayList<>();
		// Ordered by pos, so each map's index in the returned list equals its stored position.
		Cursor c = getReadableDatabase().query("queue", KEYS, null, null, null, null, "pos");
		try {
			while (c.moveToNext()) {
				HashMap map = new HashMap<>();
				for (int i = 0; i < KEYS.length; i++) {
					map.put(KEYS[i], c.getString(i));
				}
				list.add(map);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Replaces the stored queue with list. */
	public synchronized void savePlaylist(ArrayList list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The old rows are deleted and every entry is reinserted with pos equal to its list
			// index. The transaction means a failure leaves the previous queue intact.
			db.delete("queue", null, null);
			for (int i = 0; i < list.size(); i++) {
				HashMap map = (HashMap) list.get(i);
				ContentValues values = new ContentValues();
				values.put("pos", i);
				for (String key : KEYS) {
					Object value = map.get(key);
					// A missing value stays SQL NULL; anything else is stored as text, for example
					// the Integer 3 becomes "3".
					values.put(key, value == null ? null : String.valueOf(value));
				}
				db.insert("queue", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updatePlaylist(ArrayList list) {
		savePlaylist(list);
	}

	/** Stores the "shuffle" rank of each entry of list, by position. */
	public synchronized void saveShuffleOrder(ArrayList list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("shuffle", String.valueOf(((HashMap) list.get(i)).get("shuffle")));
				// Matched by pos, so list must be in the stored queue's order; indexes with no row
				// update nothing.
				db.update("queue", values, "pos = ?", new String[]{String.valueOf(i)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void saveOrder(ArrayList list) {
		saveShuffleOrder(list);
	}

	public synchronized void removeTrack(int pos) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("queue", "pos = ?", new String[]{String.valueOf(pos)});
		// Closes the gap left by the delete. With rows 0 to 4, removeTrack(1) deletes row 1 and
		// renumbers rows 2, 3 and 4 to 1, 2 and 3.
		db.execSQL("UPDATE queue SET pos = pos - 1 WHERE pos > ?", new Object[]{pos});
	}

	/** Removes the entries at the given positions, highest first so the others keep their place. */
	public synchronized void removeTracks(int[] positions) {
		// The clone leaves the caller's array unsorted. Going highest first keeps the lower
		// targets in place: for {1, 4} in 0 to 5, deleting 4 only shifts row 5. Ascending order
		// would shift row 4 to 3 before it was removed. A duplicate such as {2, 2} deletes row 2
		// and then the row that moved into 2.
		int[] sorted = positions.clone();
		java.util.Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--) {
			removeTrack(sorted[i]);
		}
	}

	public synchronized void moveTrack(int from, int to) {
		if (from == to) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Parking the row at -1 takes it out of the 0 to n-1 range, so the shift below cannot
			// touch it.
			db.execSQL("UPDATE queue SET pos = -1 WHERE pos = ?", new Object[]{from});
			// Example from 1 to 3: row 1 goes to -1, rows 2 and 3 become 1 and 2, and -1 becomes
			// 3. From 3 to 1: rows 1 and 2 become 2 and 3 instead.
			if (from < to) {
				db.execSQL("UPDATE queue SET pos = pos - 1 WHERE pos > ? AND pos <= ?", new Object[]{from, to});
			} else {
				db.execSQL("UPDATE queue SET pos = pos + 1 WHERE pos >= ? AND pos < ?", new Object[]{to, from});
			}
			db.execSQL("UPDATE queue SET pos = ? WHERE pos = -1", new Object[]{to});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void updateTrackUri(int pos, String soundUri) {
		ContentValues values = new ContentValues();
		values.put("soundUri", soundUri);
		// A pos with no row changes nothing.
		getWritableDatabase().update("queue", values, "pos = ?", new String[]{String.valueOf(pos)});
	}

	public synchronized void updateTrackTags(int pos, String album, String artist, String title, String image) {
		ContentValues values = new ContentValues();
		values.put("albomName", album);
		values.put("artistName", artist);
		values.put("trackName", title);
		values.put("albomImage", image);
		getWritableDatabase().update("queue", values, "pos = ?", new String[]{String.valueOf(pos)});
	}

	public synchronized void incrementPlayCount(String soundUri) {
		SQLiteDatabase db = getWritableDatabase();
		// The row is created with count 0 only if it is missing, so the UPDATE always finds one
		// row. A file's first play ends with a count of 1.
		db.execSQL("INSERT OR IGNORE INTO plays (soundUri, listing_count) VALUES (?, 0)", new Object[]{soundUri});
		db.execSQL("UPDATE plays SET listing_count = listing_count + 1 WHERE soundUri = ?", new Object[]{soundUri});
	}

	public synchronized void setLastPlayed(String soundUri, String time) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT OR IGNORE INTO plays (soundUri, listing_count) VALUES (?, 0)", new Object[]{soundUri});
		// The same upsert as above, so the time can be set without touching the play count.
		db.execSQL("UPDATE plays SET recently_played = ? WHERE soundUri = ?", new Object[]{time, soundUri});
	}

	/** The most played file and its play count; empty when nothing was played. */
	public synchronized HashMap getTopEntry() {
		HashMap map = new HashMap<>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT soundUri, listing_count FROM plays ORDER BY listing_count DESC LIMIT 1", null);
		try {
			if (c.moveToFirst()) {
				// The key is the file and the value is its count.
				map.put(c.getString(0), c.getInt(1));
			}
		} finally {
			c.close();
		}
		return map;
	}

	/** The file played last and its play time; empty when nothing was played. */
	public synchronized HashMap getLastPlayedEntry() {
		HashMap map = new HashMap<>();
		Cursor c = getReadableDatabase().rawQuery("SELECT soundUri, recently_played FROM plays"
				+ " WHERE recently_played IS NOT NULL ORDER BY recently_played DESC LIMIT 1", null);
		try {
			if (c.moveToFirst()) {
				map.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
		}
		return map;
	}
}
