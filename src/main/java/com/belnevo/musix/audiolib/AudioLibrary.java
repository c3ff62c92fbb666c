/*
 * Keeps one SQLiteOpenHelper over the database "media_db" at version 1; onCreate builds the schema
 * and seeds two visualizer presets. Most methods open the readable or writable database on each
 * call and run one query or one write. The bulk writers (addTracks, updateNumbers, insertTracks,
 * updateArtists, addAlbums) each run their loop in a transaction that commits only when the loop
 * ends without an exception. The private helpers close their own cursors, but the cursors that
 * getAllTracks, getTrackByPath, getTrackById, getArtists, getLibraryLocations and
 * getVisualizerPresets return are the caller's to close. Playlist entries link to playlists and
 * tracks only by plain integer columns.
 */
package com.belnevo.musix.audiolib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseIntArray;

import com.belnevo.musix.dragndrop.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's music database: tracks, artists, albums, genres, library folders, playlists with
 * their entries, and visualizer presets. Track, artist and album ids are MediaStore's.
 */
public class AudioLibrary extends SQLiteOpenHelper {
	/**
	 * The one shared instance, created lazily by getInstance.
	 */
	private static AudioLibrary instance;

	private AudioLibrary(Context context) {
		// A higher version number here would call onUpgrade, which changes nothing.
		super(context, "media_db", null, 1);
	}

	public static synchronized AudioLibrary getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, because the instance
			// outlives any one screen.
			instance = new AudioLibrary(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The _id here is not AUTOINCREMENT: callers supply MediaStore's id, and insertTracks
		// replaces any row that has the same id.
		db.execSQL("CREATE TABLE tracks (_id INTEGER PRIMARY KEY, title TEXT, artist_id INTEGER,"
				+ " album_id INTEGER, _data TEXT, duration INTEGER, _display_name TEXT, artist TEXT,"
				+ " album TEXT, favorite INTEGER, date_added INTEGER, file_date INTEGER,"
				+ " listing_count INTEGER, recently_played INTEGER, year INTEGER,"
				+ " date_added_to_db INTEGER, track INTEGER)");
		db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT,"
				+ " number_of_albums INTEGER, number_of_tracks INTEGER)");
		db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT,"
				+ " artist TEXT, minyear INTEGER, numsongs INTEGER)");
		// genres mirrors MediaStore's genre members; actual_genres holds the ones the file tag confirms
		db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, genre_id INTEGER,"
				+ " track_id INTEGER, name TEXT)");
		db.execSQL("CREATE TABLE actual_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, genre_id INTEGER,"
				+ " track_id INTEGER, name TEXT)");
		// The UNIQUE path is what lets addFolder's CONFLICT_IGNORE skip a folder that is already
		// stored.
		db.execSQL("CREATE TABLE library_locations (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " path TEXT UNIQUE)");
		// Playlist ids are supplied by initPlaylist, not generated here. The defaults match what
		// resetPlaylist and setSortMode write: mode 0 and sort_from -1.
		db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, mode INTEGER DEFAULT 0,"
				+ " insert_at INTEGER DEFAULT -1, sort_mode INTEGER DEFAULT 0, sort_from INTEGER DEFAULT -1,"
				+ " filter TEXT)");
		// Entry ids come from AUTOINCREMENT and are what addTracks returns, while number gives an
		// entry's place in its playlist.
		db.execSQL("CREATE TABLE playlist_tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " playlist_id INTEGER, track_id INTEGER, number INTEGER, state INTEGER, flags INTEGER)");
		db.execSQL("CREATE TABLE visualizer_presets (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " Grad_Stoub INTEGER, Probil_Grad INTEGER, Rect_Line INTEGER, colsNumber INTEGER,"
				+ " mColor1 INTEGER, mColor2 INTEGER, mColor3 INTEGER, mColor4 INTEGER, mColor5 INTEGER,"
				+ " mColor6 INTEGER, mAlfa INTEGER, Pic_True INTEGER, ColorTrue1 INTEGER,"
				+ " ColorTrue2 INTEGER, ColorTrue3 INTEGER, ColorTrue4 INTEGER, ColorTrue5 INTEGER)");
		// two plain presets: solid bars, and segmented gradient bars with peaks
		addPreset(db, 0, 0, 0, 17, 0xFF33B5E5, 255, 0);
		addPreset(db, 1, 1, 8, 25, 0xFF99CC00, 200, 1);
	}

	/**
	 * Copies one colour into all six mColor columns and maps gradient, spacing, segment and peaks
	 * onto the named columns.
	 */
	private static void addPreset(SQLiteDatabase db, int gradient, int spacing, int segment,
			int columns, int color, int alpha, int peaks) {
		ContentValues values = new ContentValues();
		values.put("Grad_Stoub", gradient);
		values.put("Probil_Grad", spacing);
		values.put("Rect_Line", segment);
		values.put("colsNumber", columns);
		for (int i = 1; i <= 6; i++) {
			values.put("mColor" + i, color);
		}
		values.put("mAlfa", alpha);
		values.put("Pic_True", peaks);
		for (int i = 1; i <= 5; i++) {
			// ColorTrue1 is always 1 and ColorTrue2..5 take the gradient flag, so the first preset
			// (gradient 0) gets 1,0,0,0,0 and the second (gradient 1) gets 1,1,1,1,1.
			values.put("ColorTrue" + i, i == 1 ? 1 : gradient);
		}
		db.insert("visualizer_presets", null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns absent when there is no row or the value is NULL. For example, MAX(number) over an
	 * empty playlist yields one row holding NULL, so absent is returned.
	 */
	private int queryInt(String sql, String arg, int absent) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg });
		try {
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : absent;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns null when there is no row, and also when the column holds NULL.
	 */
	private String queryString(String sql, String arg) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Matches on _id only; a missing id changes no row and reports nothing.
	 */
	private void update(String table, ContentValues values, long id) {
		getWritableDatabase().update(table, values, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * The column is a parameter, so one helper can delete by _id, playlist_id or track_id.
	 */
	private void delete(String table, String column, long id) {
		getWritableDatabase().delete(table, column + "=?", new String[] { String.valueOf(id) });
	}

	// ---- playlists

	public int getPlaylistCount() {
		// COUNT(*) always yields a single row, so the 0 fallback is only a guard.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM playlists", null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public String getPlaylistName(int playlistId) {
		return queryString("SELECT name FROM playlists WHERE _id=?", String.valueOf(playlistId));
	}

	/** Creates the playlist row, or sets its mode and insert position; a null name keeps the stored one. */
	public void initPlaylist(int playlistId, int mode, int insertAt, String name) {
		ContentValues values = new ContentValues();
		values.put("mode", mode);
		values.put("insert_at", insertAt);
		if (name != null) {
			values.put("name", name);
		}
		SQLiteDatabase db = getWritableDatabase();
		// update returns the number of rows changed, and 0 means the playlist row does not exist
		// yet, so it is inserted with the given id. A null name then leaves the name NULL.
		if (db.update("playlists", values, "_id=?", new String[] { String.valueOf(playlistId) }) == 0) {
			values.put("_id", playlistId);
			db.insert("playlists", null, values);
		}
	}

	/**
	 * Only mode goes back to 0; insert_at, the sort settings and the entries stay.
	 */
	public void resetPlaylist(int playlistId) {
		ContentValues values = new ContentValues();
		values.put("mode", 0);
		update("playlists", values, playlistId);
	}

	public void clearPlaylist(int playlistId) {
		// Removes the playlist's entries but keeps its row in playlists.
		delete("playlist_tracks", "playlist_id", playlistId);
	}

	/** Adds the tracks as entries; the returned entry ids line up with trackIds. */
	public long[] addTracks(long[] trackIds, int playlistId, int[] numbers, int state, int flags) {
		// Entry i belongs to trackIds[i], and numbers must be at least as long as trackIds. A
		// failed insert leaves -1 in its slot.
		long[] rowIds = new long[trackIds.length];
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < trackIds.length; i++) {
				ContentValues values = new ContentValues();
				values.put("playlist_id", playlistId);
				values.put("track_id", trackIds[i]);
				values.put("number", numbers[i]);
				values.put("state", state);
				values.put("flags", flags);
				rowIds[i] = db.insert("playlist_tracks", null, values);
			}
			// Reached only when every insert ran without an exception; otherwise endTransaction
			// rolls all of them back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return rowIds;
	}

	/** A filtered list drops the sort, as a plain build keeps the given one. */
	public long[] addFilteredToPlaylist(boolean filter, int sortMode, long[] trackIds, int playlistId,
			int[] numbers, int state, int flags) {
		// With filter true, mode 0 is stored, and setSortMode also resets sort_from to -1 and
		// clears the filter text.
		setSortMode(playlistId, filter ? 0 : sortMode);
		return addTracks(trackIds, playlistId, numbers, state, flags);
	}

	public void updateNumbers(long[] rowIds, int[] numbers, int playlistId) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < rowIds.length; i++) {
				ContentValues values = new ContentValues();
				values.put("number", numbers[i]);
				// The playlist_id condition keeps a row id that belongs to another playlist from
				// being renumbered.
				db.update("playlist_tracks", values, "_id=? AND playlist_id=?",
						new String[] { String.valueOf(rowIds[i]), String.valueOf(playlistId) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The highest entry number of the playlist, 0 when it is empty. */
	public int getMaxNumber(int playlistId) {
		return queryInt("SELECT MAX(number) FROM playlist_tracks WHERE playlist_id=?",
				String.valueOf(playlistId), 0);
	}

	public void setSortMode(int playlistId, int mode) {
		// Writes position -1 and a null filter, which wipes any stored search text.
		setSearchSortMode(playlistId, mode, -1, null);
	}

	public void resetSortMode(int playlistId) {
		setSortMode(playlistId, 0);
	}

	/**
	 * Stores the sort mode, the position it sorts from (-1 = the whole list; entries up to it keep
	 * their order) and the search text that mode 5 sorts by.
	 */
	public void setSearchSortMode(int playlistId, int mode, int position, String filterText) {
		ContentValues values = new ContentValues();
		values.put("sort_mode", mode);
		values.put("sort_from", position);
		values.put("filter", filterText);
		update("playlists", values, playlistId);
	}

	// ---- tracks

	public void insertTracks(ArrayList<ContentValues> tracks) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues values : tracks) {
				// CONFLICT_REPLACE swaps out the whole row that has the same _id, so any column
				// missing from the values loses its old content.
				db.insertWithOnConflict("tracks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public Cursor getAllTracks() {
		// The columns come back in the order _id, _data, file_date, and the caller must close the
		// cursor.
		return getReadableDatabase().query("tracks", new String[] { "_id", "_data", "file_date" }, null,
				null, null, null, null);
	}

	void setTrackFileDate(long id, long fileDate) {
		ContentValues values = new ContentValues();
		values.put("file_date", fileDate);
		update("tracks", values, id);
	}

	public Cursor getTrackByPath(String path) {
		return getReadableDatabase().query("tracks", null, "_data=?", new String[] { path }, null,
				null, null);
	}

	/** Column 0 is _id, as PlayTracksTask reads it. */
	public Cursor getTrackById(int id) {
		return getReadableDatabase().query("tracks", null, "_id=?",
				new String[] { String.valueOf(id) }, null, null, null);
	}

	public long getTrackIdByPath(String path) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT _id FROM tracks WHERE _data=?",
				new String[] { path });
		try {
			// Returns -1 when no track has exactly this path.
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/** The library's entry for the file, or null when the file is not in the library. */
	public Item findByPath(String path) {
		Cursor c = getTrackByPath(path);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Item fields this table does not store are passed as 0 or null. The album art comes
			// from a second query against albums, made while this cursor is still open.
			return new Item(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")),
					c.getString(c.getColumnIndex("_display_name")), null, path,
					c.getLong(c.getColumnIndex("duration")), c.getInt(c.getColumnIndex("year")),
					c.getString(c.getColumnIndex("artist")), c.getString(c.getColumnIndex("album")),
					0, 0, 0, c.getInt(c.getColumnIndex("album_id")),
					c.getInt(c.getColumnIndex("artist_id")),
					c.getInt(c.getColumnIndex("listing_count")), 0, c.getInt(c.getColumnIndex("track")),
					c.getLong(c.getColumnIndex("date_added")), 0,
					getAlbumArt(c.getInt(c.getColumnIndex("album_id"))));
		} finally {
			c.close();
		}
	}

	public String getTrackNumber(String path) {
		// The track column is INTEGER but is read back as a String, and the result is null when
		// the path is unknown.
		return queryString("SELECT track FROM tracks WHERE _data=?", path);
	}

	public int getTrackAlbumId(int id) {
		// Returns -1 both for an unknown track and for a NULL album_id.
		return queryInt("SELECT album_id FROM tracks WHERE _id=?", String.valueOf(id), -1);
	}

	public int getTrackArtistId(int id) {
		return queryInt("SELECT artist_id FROM tracks WHERE _id=?", String.valueOf(id), -1);
	}

	public void updateTrack(int id, String title, int albumId, String album, int artistId,
			String artist, int year, int track) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("album_id", albumId);
		values.put("album", album);
		values.put("artist_id", artistId);
		values.put("artist", artist);
		values.put("year", year);
		values.put("track", track);
		// Overwrites these seven columns only; path, duration and the date and count columns keep
		// their values.
		update("tracks", values, id);
	}

	public void deleteTrack(long id) {
		delete("tracks", "_id", id);
	}

	public void clearTracks() {
		// Removes only the tracks; groups, playlists and folders stay.
		getWritableDatabase().delete("tracks", null, null);
	}

	/**
	 * Removes the four group tables only; tracks, playlists and folders stay.
	 */
	public void clearGroups() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("artists", null, null);
		db.delete("albums", null, null);
		db.delete("genres", null, null);
		db.delete("actual_genres", null, null);
	}

	// ---- artists

	private static ContentValues artistValues(Cursor artists, int tracks) {
		ContentValues values = new ContentValues();
		// Reads by column name, so the cursor must carry _id, artist and number_of_albums.
		values.put("_id", artists.getInt(artists.getColumnIndex("_id")));
		values.put("artist", artists.getString(artists.getColumnIndex("artist")));
		values.put("number_of_albums", artists.getInt(artists.getColumnIndex("number_of_albums")));
		values.put("number_of_tracks", tracks);
		return values;
	}

	/** Adds the MediaStore artists that have tracks in the library, with those counts. */
	public void addArtists(Cursor artists, SparseIntArray trackCounts) {
		// An empty library map makes each stored count equal to the scan's count alone.
		updateArtists(artists, new SparseIntArray(), trackCounts);
	}

	public Cursor getArtists() {
		return getReadableDatabase().query("artists", null, null, null, null, null, null);
	}

	/** Stores each artist found by the scan with its library count plus the scan's count. */
	public void updateArtists(Cursor artists, SparseIntArray libraryCounts, SparseIntArray scanCounts) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Reads from the cursor's current position onward and leaves the cursor after its last
			// row.
			while (artists.moveToNext()) {
				int id = artists.getInt(artists.getColumnIndex("_id"));
				// For example, a library count of 3 plus a scan count of 2 stores 5. An artist
				// with a scan count of 0 is skipped and its existing row is left as it was.
				int added = scanCounts.get(id, 0);
				if (added > 0) {
					db.insertWithOnConflict("artists", null,
							artistValues(artists, (libraryCounts == null ? 0 : libraryCounts.get(id, 0)) + added),
							SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updateArtist(int id, String name, int numAlbums, int numTracks) {
		ContentValues values = new ContentValues();
		values.put("artist", name);
		values.put("number_of_albums", numAlbums);
		values.put("number_of_tracks", numTracks);
		update("artists", values, id);
	}

	public int getArtistTrackCount(long id) {
		return queryInt("SELECT number_of_tracks FROM artists WHERE _id=?", String.valueOf(id), 0);
	}

	public void setArtistTrackCount(long id, int count) {
		ContentValues values = new ContentValues();
		values.put("number_of_tracks", count);
		update("artists", values, id);
	}

	public void deleteArtist(long id) {
		delete("artists", "_id", id);
	}

	// ---- albums

	/** The albums are rebuilt from the scan's totals, so the old rows go first. */
	public void prepareAlbums() {
		// Deletes every album row; addAlbums then inserts the albums found with tracks.
		getWritableDatabase().delete("albums", null, null);
	}

	/** Adds the MediaStore albums that have tracks in the library, with those counts. */
	public void addAlbums(Cursor albums, SparseIntArray trackCounts) {
		// A null cursor adds nothing.
		if (albums == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			while (albums.moveToNext()) {
				int id = albums.getInt(albums.getColumnIndex("_id"));
				// The map's count replaces the album's own song count as numsongs, and albums with
				// no count are not stored.
				int count = trackCounts.get(id, 0);
				if (count > 0) {
					ContentValues values = new ContentValues();
					values.put("_id", id);
					values.put("album", albums.getString(albums.getColumnIndex("album")));
					values.put("album_art", albums.getString(albums.getColumnIndex("album_art")));
					values.put("artist", albums.getString(albums.getColumnIndex("artist")));
					values.put("minyear", albums.getInt(albums.getColumnIndex("minyear")));
					values.put("numsongs", count);
					db.insertWithOnConflict("albums", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updateAlbum(int id, String album, String albumArt, String artist, int firstYear,
			int numSongs) {
		ContentValues values = new ContentValues();
		values.put("album", album);
		values.put("album_art", albumArt);
		values.put("artist", artist);
		values.put("minyear", firstYear);
		values.put("numsongs", numSongs);
		update("albums", values, id);
	}

	/** The album's image file, or null. */
	public String getAlbumArt(int albumId) {
		// Returns null when the album row is missing or its album_art is NULL.
		return queryString("SELECT album_art FROM albums WHERE _id=?", String.valueOf(albumId));
	}

	public int getAlbumTrackCount(long id) {
		return queryInt("SELECT numsongs FROM albums WHERE _id=?", String.valueOf(id), 0);
	}

	public void setAlbumTrackCount(long id, int count) {
		ContentValues values = new ContentValues();
		values.put("numsongs", count);
		update("albums", values, id);
	}

	public void deleteAlbum(long id) {
		delete("albums", "_id", id);
	}

	// ---- genres

	void addGenreMember(String table, int genreId, long trackId, String name) {
		ContentValues values = new ContentValues();
		values.put("genre_id", genreId);
		values.put("track_id", trackId);
		values.put("name", name);
		// The table is either genres or actual_genres. Nothing checks for duplicates, so adding
		// the same track and genre twice gives two rows.
		getWritableDatabase().insert(table, null, values);
	}

	public void removeTrackGenres(long trackId) {
		delete("genres", "track_id", trackId);
	}

	public void removeTrackActualGenres(long trackId) {
		delete("actual_genres", "track_id", trackId);
	}

	public void addTrackGenre(int genreId, int trackId, String name) {
		// This public path writes only actual_genres; rows for genres go through addGenreMember
		// from inside the package.
		addGenreMember("actual_genres", genreId, trackId, name);
	}

	// ---- library folders

	/** Column 1 is the folder path. */
	public Cursor getLibraryLocations() {
		return getReadableDatabase().query("library_locations", new String[] { "_id", "path" }, null,
				null, null, null, null);
	}

	public List<String> getFolderPaths() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = getLibraryLocations();
		while (cursor.moveToNext()) {
			// Index 1 is the path because of the projection order in getLibraryLocations.
			paths.add(cursor.getString(1));
		}
		cursor.close();
		return paths;
	}

	public void addFolder(String path) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		// Together with the UNIQUE path, CONFLICT_IGNORE means adding a stored folder again
		// changes nothing.
		getWritableDatabase().insertWithOnConflict("library_locations", null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void removeFolder(String path) {
		// Matches the exact path only, so entries for subfolders stay.
		getWritableDatabase().delete("library_locations", "path=?", new String[] { path });
	}

	// ---- visualizer

	public Cursor getVisualizerPresets() {
		// Ordering by _id puts the two presets from onCreate first.
		return getReadableDatabase().query("visualizer_presets", null, null, null, null, null, "_id");
	}
}
