package com.belnevo.musix.audiolib;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Looks for library files changed since they were stored (their tags may have been edited), has
 * the media scanner read them again and then updates their library entries.
 */
public class LibraryScanner extends Thread {
	final Context context;

	public LibraryScanner(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		final AudioLibrary library = AudioLibrary.getInstance(context);
		ArrayList<String> changed = new ArrayList<String>();
		Cursor cursor = library.getAllTracks();
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(1));
			// compared in seconds: a rebuild stores MediaStore's date_modified, which has no ms
			if (file.exists() && file.lastModified() / 1000 > cursor.getLong(2) / 1000) {
				library.setTrackFileDate(cursor.getLong(0), file.lastModified());
				changed.add(file.getPath());
			}
		}
		cursor.close();
		if (!changed.isEmpty()) {
			MediaScannerConnection.scanFile(context, changed.toArray(new String[0]), null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							MediaManager.scanTrack(context, path, null);
						}
					});
		}
	}
}
