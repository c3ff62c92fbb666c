/*
 * Background task that checks each library location against the stored last-modified time. Back on
 * the main thread, it starts a media scan if the activity's needsRescan flag is set.
 */
package com.belnevo.musix;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.audiolib.MediaManager;
import com.belnevo.musix.preference.AppPreferences;

import java.util.Date;

class LoadSongsTask extends AsyncTask<Void, Void, Boolean> {
	final ActivityMain activity;

	LoadSongsTask(ActivityMain main) {
		this.activity = main;
	}

	protected Boolean doInBackground(Void... params) {
		Log.d("AsyncTask", "ActivityMain 355 start");
		AudioLibrary library = AudioLibrary.getInstance(ActivityMain.instance);
		this.activity.preferences = AppPreferences.getInstance(ActivityMain.instance);
		// lm_date is stored in seconds and Date takes milliseconds, so 5 becomes 5000. A missing
		// value gives 0, so every location is compared with time zero.
		Date lastModDatePref = new Date(this.activity.preferences.getLong("lm_date", 0L) * 1000L);
		Log.i("mSavedState", "pref = " + lastModDatePref);
		Cursor cursor = library.getLibraryLocations();
		while (cursor != null && cursor.moveToNext()) {
			// Column 1 of each location row is passed with the stored date. The null check covers
			// a library that returns no cursor.
			this.activity.checkModified(cursor.getString(1), lastModDatePref);
		}
		if (cursor != null) {
			cursor.close();
		}
		Log.d("AsyncTask", "ActivityMain 355 end");
		// The result is not read by onPostExecute.
		return null;
	}

	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread after every location has been checked, so needsRescan reflects all
		// of them.
		if (this.activity.needsRescan) {
			new MediaManager(ActivityMain.instance).startScan(ActivityMain.instance, 5);
		}
	}
}
