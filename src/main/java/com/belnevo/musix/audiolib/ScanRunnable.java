/*
 * Gathers the ids of all library tracks, then walks every MediaStore genre and its members. It
 * rewrites the genres and actual_genres tables in one transaction, linking only tracks the library
 * holds. When the genre query yields null, the existing tables are left untouched.
 */
package com.belnevo.musix.audiolib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Set;

/**
 * Imports the MediaStore genres of the library's tracks. The file tags agree with MediaStore at
 * scan time, so each link goes to both genre tables.
 */
class ScanRunnable implements Runnable {
	final MediaManager manager;

	ScanRunnable(MediaManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AudioLibrary library = manager.database;
		// A set makes the per-member check against library tracks a constant-time lookup.
		Set<Long> trackIds = new HashSet<Long>();
		Cursor tracks = library.getAllTracks();
		while (tracks.moveToNext()) {
			trackIds.add(tracks.getLong(0));
		}
		tracks.close();

		Cursor genres = MediaManager.queryResolver(manager.context,
				MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME }, null, null,
				null, 0);
		if (genres == null) {
			// Returning before the deletes keeps the previous genre links.
			return;
		}
		SQLiteDatabase db = library.getWritableDatabase();
		db.beginTransaction();
		try {
			// Cleared inside the transaction, so a failure restores the old links.
			db.delete("genres", null, null);
			db.delete("actual_genres", null, null);
			while (genres.moveToNext()) {
				int genreId = genres.getInt(0);
				String name = genres.getString(1);
				Cursor members = MediaManager.queryResolver(manager.context,
						MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
						new String[] { MediaStore.Audio.Genres.Members.AUDIO_ID }, null, null, null, 0);
				// A null member cursor just skips that genre.
				while (members != null && members.moveToNext()) {
					long trackId = members.getLong(0);
					if (trackIds.contains(trackId)) {
						library.addGenreMember("genres", genreId, trackId, name);
						library.addGenreMember("actual_genres", genreId, trackId, name);
					}
				}
				if (members != null) {
					members.close();
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			genres.close();
		}
	}
}
