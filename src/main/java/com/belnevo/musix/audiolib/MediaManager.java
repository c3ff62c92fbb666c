/*
 * Keeps the app's own track library in step with the Android MediaStore and runs file actions on
 * single tracks. A scan runs as a ScanTask on the thread pool. It reads MediaStore rows, filters
 * them by the library locations and writes tracks, artists and albums through AudioLibrary. It
 * then starts a genre import on a separate thread and reports progress as five-string arrays,
 * which drive a progress dialog or, in silent mode, a broadcast. Running totals of track length
 * and file size live in AppPreferences; a scan replaces them and a deletion adjusts them by a
 * delta. scanTrack pushes one file's fresh tags into the library, the in-memory lists, the player
 * service and the screen handlers, and a shared wake lock is held from the start of each scan to
 * its end.
 */
package com.belnevo.musix.audiolib;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.util.SparseIntArray;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.PlayTracksTask;
import com.belnevo.musix.ResourceResolver;
import com.belnevo.musix.TextNormalizer;
import com.belnevo.musix.UiUpdateBroadcast;
import com.belnevo.musix.dialog.ProgressDialogFragment;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.turn.FragmentTurn;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jaudiotagger.RandomAccessDocumentFile;
import org.jaudiotagger.tag.FieldKey;

public class MediaManager {
	/**
	 * Tag for the per-file log line written by deleteFiles.
	 */
	private static final String logTag = "com.belnevo.musix.audiolib.ac";

	/**
	 * Static, so concurrent scans started from different MediaManager instances share one lock
	 * object.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	Context context;
	/**
	 * Set by startScan and startScanList; onProgressUpdate needs it whenever it has to show a
	 * dialog it created itself.
	 */
	private android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * Created up front by startScan or lazily by onProgressUpdate. A null progress update
	 * dismisses and clears it, and onPostExecute finishes it.
	 */
	private ProgressDialogFragment progressDialog;

	/**
	 * Runs one library scan. The Integer parameter is a flag set, and each progress value is five
	 * strings: label, percentage, message, added count and removed count. The fields hold the
	 * counters and totals of this run only, so every scan needs a new instance, as AsyncTask also
	 * requires.
	 */
	class ScanTask extends AsyncTask<Integer, String, Void> {
		/**
		 * Tracks inserted in this run; it also feeds the percentages and the final report.
		 */
		private int tracksAdded = 0;
		/**
		 * Set from removeMissingTracks in an incremental scan; stays 0 in a rebuild.
		 */
		private int tracksRemoved = 0;
		/**
		 * Row count of the full MediaStore query in addTracks, used as the divisor of its
		 * percentage.
		 */
		private int totalCount = 0;
		/**
		 * Sum of durations in milliseconds. In an incremental scan it is the added durations minus
		 * the removed ones; in a rebuild it covers every inserted track.
		 */
		private long totalLength = 0;
		/**
		 * Sum of file sizes in bytes; removeMissingTracks resets it and then adds up every kept
		 * track.
		 */
		private long totalSize = 0;
		/**
		 * Tracks counted per MediaStore artist id in this run.
		 */
		private SparseIntArray artistCounts = new SparseIntArray();
		/**
		 * Tracks counted per MediaStore album id in this run.
		 */
		private SparseIntArray albumCounts = new SparseIntArray();
		/**
		 * Comma-separated ids already in the library. queryNewTracks builds it lazily, and
		 * addNewTracks resets it first so it matches the library at that moment.
		 */
		private StringBuilder excludedIds = null;
		private StringBuilder appLocation = null;
		/**
		 * Set by bit 2 of the flags; it forces an update message to the library screen once the
		 * run ends.
		 */
		private boolean forceRefresh = false;
		/**
		 * Set by bit 4 of the flags. It suppresses dialog updates, and the result is reported
		 * through a broadcast instead.
		 */
		private boolean silentMode = false;
		/**
		 * When set through setPendingPaths, these locations replace the stored library locations
		 * in an incremental scan.
		 */
		ArrayList pendingPaths = null;
		/**
		 * Locations that filter the scan, filled in doInBackground.
		 */
		String[] paths;

		/**
		 * Queries MediaStore music rows, optionally narrowed to paths containing filepath.
		 * addNewTracks and addTracks read the results by position: 0 id, 1 title, 2 artist id, 3
		 * album id, 4 path, 5 duration, 6 display name, 7 artist, 8 album, 9 date added, 10 date
		 * modified. Reordering media_cols therefore changes what those reads get.
		 */
		private Cursor queryMediaTracks(String filepath) {
			String[] media_cols = { Media._ID, Media.TITLE, Media.ARTIST_ID,
					Media.ALBUM_ID, Media.DATA, Media.DURATION,
					Media.DISPLAY_NAME, Media.ARTIST, Media.ALBUM,
					Media.DATE_ADDED, Media.DATE_MODIFIED, Media.YEAR,
					Media.TRACK };
			String selectionClause;
			String[] selectionArgs;

			if (filepath != null) {
				selectionClause = Media.IS_MUSIC + "=1" + " and " + Media.DATA
						+ " like ? ";
				selectionArgs = new String[1];
				// Wrapped in % on both sides, so a row matches when the text appears anywhere in
				// its path: "/Music/a.mp3" matches "/sdcard/Music/a.mp3". The value is bound as an
				// argument rather than spliced into the clause.
				selectionArgs[0] = "%" + filepath + "%";
			} else {
				selectionArgs = null;
				selectionClause = Media.IS_MUSIC + "=1";
			}
			return queryResolver(context, Media.EXTERNAL_CONTENT_URI,
					media_cols, selectionClause, selectionArgs, null, 0);
		}

		/**
		 * Adds one to the album's tally, starting at 1 for an unseen id; calls with 7, 7 and 9
		 * leave {7: 2, 9: 1}.
		 */
		private void countAlbumTrack(int albumId) {

			int count;

			if (albumCounts.indexOfKey(albumId) > -1)
				count = 1 + albumCounts.get(albumId);
			else
				count = 1;

			albumCounts.put(albumId, count);
		}

		/**
		 * Stores the current time in seconds under lm_date, which doInBackground reads back at the
		 * start of an incremental scan.
		 */
		private void saveLastModified() {
			AppPreferences settings = AppPreferences.getInstance(context);
			settings.putLong("lm_date", System.currentTimeMillis() / 1000L);
			settings.commit();
		}

		/**
		 * Publishes the final counts. When anything changed, it first publishes a summary with the
		 * setup header, signals ActivityMain and writes the totals. Length is written as a delta
		 * when doUpdateGlobals is set (incremental scan) and as a replacement otherwise (rebuild).
		 * A second publish with an empty message follows in every case, so the dialog ends on the
		 * plain counts.
		 */
		private void publishTotals(boolean doUpdateGlobals) {
			String progresslabel = "";
			String setupHeader = "";
			String percentageDone;
			String[] progressText = new String[5];

			// Reached end of scanning...
			this.saveLastModified();

			if (tracksAdded > 0 || tracksRemoved > 0) {
				// The label is n/n: 3 added and 1 removed gives "4/4" at 100 percent.
				progresslabel = String
						.valueOf(tracksAdded + tracksRemoved)
						+ "/"
						+ String.valueOf(tracksAdded + tracksRemoved);

				percentageDone = String.valueOf(100);
				setupHeader = context.getString(ResourceResolver
						.getStringId("setup_audiolib"));
				progressText[0] = progresslabel;
				progressText[1] = percentageDone;
				progressText[2] = setupHeader;
				progressText[3] = String.valueOf(tracksAdded);
				progressText[4] = String.valueOf(tracksRemoved);

				publishProgress(progressText);
				ActivityMain.onLibraryChanged(context);

				// In an incremental scan totalLength holds added minus removed durations. A stored
				// 600000 with three added tracks of 200000 and one removed of 100000 becomes
				// 1100000.
				updateTotalLength(context, totalLength, doUpdateGlobals);
				// totalSize is the size of every kept track here, so it replaces the stored value.
				updateTotalSize(context, totalSize, false);

			}
			progresslabel = String
					.valueOf(tracksAdded + tracksRemoved)
					+ "/"
					+ String.valueOf(tracksAdded + tracksRemoved);
			percentageDone = String.valueOf(100);

			progressText[0] = progresslabel;
			progressText[1] = percentageDone;
			progressText[2] = "";
			progressText[3] = String.valueOf(tracksAdded);
			progressText[4] = String.valueOf(tracksRemoved);

			publishProgress(progressText);

		}

		/**
		 * Returns MediaStore music rows whose ids are not yet in the library, optionally narrowed
		 * to paths containing filepath. The id list is built once per task and reused until
		 * addNewTracks resets it.
		 */
		private Cursor queryNewTracks(String filepath) {
			String[] media_cols = { Media._ID, Media.TITLE, Media.ARTIST_ID,
					Media.ALBUM_ID, Media.DATA, Media.DURATION,
					Media.DISPLAY_NAME, Media.ARTIST, Media.ALBUM,
					Media.DATE_ADDED, Media.DATE_MODIFIED, Media.YEAR,
					Media.TRACK };
			if (excludedIds == null) {
				excludedIds = buildExcludedIds();
			}
			String selectionClause = Media.IS_MUSIC + "=1";
			// The ids are joined into the clause rather than bound, since NOT IN would need one
			// placeholder per value. They come from integer reads, giving for example "NOT IN ( 3,
			// 8, 12 )".
			selectionClause = selectionClause + " and " + Media._ID
					+ " NOT IN ( " + excludedIds.toString() + " )";

			String[] selectionArgs = null;

			if (filepath != null) {
				selectionClause += " and " + Media.DATA + " like ?";
				selectionArgs = new String[1];
				selectionArgs[0] = "%" + filepath + "%";
			}
			Log.d("allNewTracks", "selection = " + selectionClause);
			Cursor result = queryResolver(context, Media.EXTERNAL_CONTENT_URI,
					media_cols, selectionClause, selectionArgs, null, 0);
			if (result != null) {
				Log.d("allNewTracks", "count = " + result.getCount());
			}
			return result;
		}

		/**
		 * Same tallying as countAlbumTrack, keyed by artist id; addNewTracks and addTracks call it
		 * once per accepted track.
		 */
		private void countArtistTrack(int artistId) {

			int count;

			if (artistCounts.indexOfKey(artistId) > -1)
				count = 1 + artistCounts.get(artistId);
			else
				count = 1;

			artistCounts.put(artistId, count);
		}

		/**
		 * Used by the rebuild: hands every MediaStore artist and this run's per-artist tallies to
		 * the library. A failure is logged, and the cursor is closed either way.
		 */
		public void addAllArtists() {
			Cursor result = queryArtists();
			if (result != null) {
				try {
					database.addArtists(result, artistCounts);

				} catch (Exception e) {
					Log.e("MediaManager", "addAllArtistsToDB " + e.getMessage());
					e.printStackTrace();
				} finally {
					result.close();
				}
			}
		}

		/**
		 * Posts to the library screen only while its handler exists and the screen is visible;
		 * otherwise nothing is sent.
		 */
		private void sendUpdateMessage() {
			if (ActivityMain.libraryHandler != null && ActivityMain.libraryVisible) {
				Message list_message = new Message();
				list_message.obj = 7;
				ActivityMain.libraryHandler.sendMessage(list_message);
			}
		}

		/**
		 * The Handler binds to the calling thread's looper, which is the main thread because
		 * onPostExecute calls this; ScanRefreshRunnable runs 200 ms later.
		 */
		private void scheduleRefresh() {
			Handler handler = new Handler();
			handler.postDelayed(new ScanRefreshRunnable(this), 200);
		}

		/**
		 * Sends the albums handler a message whose payload is {1}, but only if that handler
		 * exists.
		 */
		private void sendAlbumMessage() {
			if (ActivityMain.albumsHandler != null) {
				Message list_message = new Message();
				int[] data = { 1 };
				list_message.obj = data;
				ActivityMain.albumsHandler.sendMessage(list_message);
			}
		}

		/**
		 * Returns null instead of throwing when the artist query fails, so callers check for null.
		 */
		private Cursor queryArtists() {
			Cursor result = null;
			try {
				String[] media_cols = { MediaStore.Audio.Artists._ID,
						MediaStore.Audio.Artists.ARTIST,
						MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
						MediaStore.Audio.Artists.NUMBER_OF_TRACKS };
				result = queryResolver(context,
						MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
						media_cols, null, null, null, 0);
			} catch (Exception e) {
				Log.e("MediaManager", "allArtists " + e.getMessage());
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * Same as queryArtists, for albums with art path and song count. A failed query gives
		 * null, which addAlbums passes on to the library.
		 */
		private Cursor queryAlbums() {
			Cursor result = null;
			try {
				String[] media_cols = { MediaStore.Audio.Albums._ID,
						MediaStore.Audio.Albums.ALBUM,
						MediaStore.Audio.Albums.ALBUM_ART,
						MediaStore.Audio.Albums.ARTIST,
						MediaStore.Audio.Albums.FIRST_YEAR,
						MediaStore.Audio.Albums.NUMBER_OF_SONGS };

				result = queryResolver(context,
						MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
						media_cols, null, null, null, 0);
			} catch (Exception e) {
				Log.e("MediaManager", "allAlbums " + e.getMessage());
				e.printStackTrace();
			}

			return result;
		}

		// Fill database from MediaStore content provider
		private void addNewTracks(String[] appLocation) {
			// Incremental add. It collects MediaStore rows not yet in the library whose file
			// exists and whose path contains one of the locations, inserts them in one batch, then
			// updates artists, albums and genres. Artist tallies count only the new tracks. Album
			// tallies come from a second pass over every matching MediaStore track, so albumCounts
			// holds full album sizes.
			Cursor cursor = null;
			Cursor fileList = null;
			String path;
			File fh;
			boolean found = false;
			ArrayList<ContentValues> bulk = new ArrayList<ContentValues>();
			String percentageDone;
			String progresslabel;
			String[] progressText;

			// Resets the per-run totals and the cached id list, so queryNewTracks sees the library
			// as it is now.
			totalLength = 0;
			totalSize = 0;
			excludedIds = null;

			cursor = queryNewTracks(null);
			int count;
			if (cursor != null) {
				count = cursor.getCount();
			} else {
				count = 0;
			}
			tracksAdded = 0;
			artistCounts.clear();
			albumCounts.clear();

			TextNormalizer normalizer = new TextNormalizer(
					context.getApplicationContext());
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				path = cursor.getString(4);
				if (path == null) {
					continue;
				}
				found = false;
				// A location matches when it appears anywhere in the path (indexOf), not only as a
				// prefix; the loop stops at the first match.
				for (String appPath : appLocation) {
					if (path.indexOf(appPath) != -1)
						found = true;
					else
						found = false;
					if (found)
						break;
				}
				fh = new File(path);
				if (!(found && fh.exists())) {
					continue;
				}
				Long id = Long.parseLong(cursor.getString(0));
				// Skips rows whose path the library already holds under another id; a result of 0
				// or more means the path is present.
				Long libraryId = AudioLibrary.getInstance(context).getTrackIdByPath(path);
				if (libraryId >= 0) {
					continue;
				}
				ContentValues contentValues = new ContentValues();
				contentValues.put("_id", id);
				// Title
				contentValues.put("title", normalizer.normalize(cursor.getString(1)));
				// Artist
				int artist_id = cursor.getInt(2);
				contentValues.put("artist_id", artist_id);
				countArtistTrack(artist_id);
				// Album
				int album_id = cursor.getInt(3);
				contentValues.put("album_id", album_id);
				// Path
				contentValues.put("_data", path);
				// Duration
				contentValues.put("duration", cursor.getString(5));
				// Display name
				contentValues.put("_display_name", cursor.getString(6));

				String artist = cursor.getString(7);
				fh = new File(path);
				// Size and duration are summed only for tracks actually added. removeMissingTracks
				// later replaces totalSize but only subtracts from totalLength.
				totalSize += fh.length();
				totalLength += cursor.getLong(5);
				if (artist != null) {
					// MediaStore's "<unknown>" artist is replaced by the localized unknown-artist
					// text; a null artist leaves the column unset.
					if (artist.equals("<unknown>"))
						artist = context.getResources().getString(
								ResourceResolver.getStringId("unknown_artist"));
					else
						artist = normalizer.normalize(artist);
					contentValues.put("artist", artist);

				}
				// Album
				String album = cursor.getString(8);
				// A null or empty album name leaves the album column unset.
				if (album != null && !album.equals("")) {
					album = normalizer.normalize(album);
					contentValues.put("album", album);
				}
				contentValues.put("favorite", 0);
				Calendar cal = Calendar.getInstance();
				// Time of insertion in milliseconds.
				contentValues.put("date_added", cal.getTimeInMillis());
				// The file's own modification time, also in milliseconds.
				contentValues.put("file_date", fh.lastModified());
				contentValues.put("listing_count", 0);
				contentValues.put("recently_played", 0);
				contentValues.put("year",
						cursor.getInt(cursor.getColumnIndex("year")));
				contentValues.put("date_added_to_db", cursor.getInt(9));
				int track = cursor.getInt(cursor.getColumnIndex("track"));
				// Track numbers above 1000 keep only their last three digits; see
				// normalizeTrackNumber.
				track = normalizeTrackNumber(track);
				contentValues.put("track", track);

				// The percentage uses the row position over all candidate rows, so skipped rows
				// still advance it: row 50 of 200 gives 25.
				percentageDone = String.valueOf((i * 100) / count);
				progresslabel = cursor.getString(6);

				tracksAdded++;
				progressText = new String[5];
				progressText[0] = "";
				progressText[1] = percentageDone;
				progressText[2] = progresslabel;
				// The shown count excludes the current track, so the first added track displays 0.
				progressText[3] = String.valueOf(tracksAdded - 1);
				progressText[4] = "";
				publishProgress(progressText);

				bulk.add(contentValues);

			}

			// Second pass over every MediaStore music row, counting tracks per album among
			// existing files inside the locations.
			fileList = queryMediaTracks(null);
			if (fileList == null) {
				return;
			}

			int fileCount = fileList.getCount();
			try {

				File file = null;
				int i = 0;
				int appLocLen = appLocation.length;
				for (i = 0; i < fileCount; i++) {
					found = false;
					fileList.moveToPosition(i);
					path = fileList.getString(4);
					if (path == null) {
						continue;
					}

					// Skip files that no longer exist
					file = new File(path);
					if (file == null || !file.exists()) {
						continue;
					}
					// Stops at the first location contained in the path.
					for (int loc = 0; !found && loc < appLocLen; loc++) {
						if (path.indexOf(appLocation[loc]) != -1)
							found = true;
						else
							found = false;
					}
					if (!found) {
						continue;
					}

					int albumId = fileList.getInt(3);

					countAlbumTrack(albumId);

				}

			} catch (Resources.NotFoundException e) {
				Log.e("MediaManager", "addAllSongsToDB " + e.getMessage());
				e.printStackTrace();
			} finally {
				fileList.close();
			}

			if (cursor != null) {
				cursor.close();
			}
			// Skipped when nothing was gathered, so an empty batch never reaches insertTracks.
			if (bulk.size() > 0) {
				database.insertTracks(bulk);
			}
			progressText = new String[5];
			if (tracksAdded > 0) {
				// The artist update runs only when this run inserted tracks and tallied their
				// artists.
				if (bulk.size() > 0 && artistCounts.size() > 0) {
					percentageDone = String.valueOf(100);
					progresslabel = tracksAdded + "/" + tracksAdded;
					progressText[0] = progresslabel;
					progressText[1] = percentageDone;
					progressText[2] = context.getString(ResourceResolver
							.getStringId("adding_artists"));
					progressText[3] = String.valueOf(tracksAdded);
					progressText[4] = "";
					publishProgress(progressText);
					addArtists();

				}
				if (albumCounts.size() > 0) {
					percentageDone = String.valueOf(100);
					progresslabel = tracksAdded + "/" + tracksAdded;
					progressText[0] = progresslabel;
					progressText[1] = percentageDone;
					progressText[2] = context.getString(ResourceResolver
							.getStringId("adding_albums"));
					progressText[3] = String.valueOf(tracksAdded);
					progressText[4] = "";
					publishProgress(progressText);
					// prepareAlbums runs before addAlbums every time albums are updated here.
					database.prepareAlbums();
					addAlbums();

				}
				if (bulk.size() > 0) {
					percentageDone = String.valueOf(100);
					progresslabel = tracksAdded + "/" + tracksAdded;
					progressText[0] = progresslabel;
					progressText[1] = percentageDone;
					progressText[2] = context.getString(ResourceResolver
							.getStringId("adding_genres"));
					progressText[3] = String.valueOf(tracksAdded);
					progressText[4] = "";
					publishProgress(progressText);
					// The genre import runs on its own thread and nothing waits for it, so the
					// task may finish first.
					startGenreImport();

				}
				// The final message is empty, so the dialog shows only the counts.
				percentageDone = String.valueOf(100);
				progresslabel = tracksAdded + "/" + tracksAdded;
				progressText[0] = progresslabel;
				progressText[1] = percentageDone;
				progressText[2] = "";
				progressText[3] = String.valueOf(tracksAdded);
				progressText[4] = "";
				publishProgress(progressText);
			}
		}

		/**
		 * Joins every library track id with ", " and removes the trailing separator: ids 3, 8 and
		 * 12 give "3, 8, 12". An empty library or a null cursor leaves the builder empty.
		 */
		private StringBuilder buildExcludedIds() {
			StringBuilder result = new StringBuilder();
			Cursor cursor = database.getAllTracks();
			if (cursor != null && cursor.moveToFirst()) {
				int countIds = cursor.getCount();
				Log.d("mSharedPreferences", "countIds = " + countIds);
				for (int i = 0; i < countIds; i++) {
					cursor.moveToPosition(i);
					result.append(cursor.getInt(cursor
							.getColumnIndex("_id")));
					result.append(", ");
				}
				// Drops the last ", "; this is reached only when at least one row exists.
				result.delete(result.length() - 2, result.length());
				Log.d("mSharedPreferences", "builder = " + result.toString());
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}

		/**
		 * Merges artist data for an incremental scan. It reads the library's stored track count
		 * per artist into a local map, which shadows the field. It then passes the fresh
		 * MediaStore artist rows, those stored counts and this run's new-track tallies to
		 * updateArtists.
		 */
		private void addArtists() {
			// Read the artists already in the library
			Cursor result = null;
			SparseIntArray artistCounts = null;
			Log.i("artistList", "" + this.artistCounts.size());

			result = database.getArtists();
			if (result != null) {
				try {
					artistCounts = new SparseIntArray(result.getCount());
					while (result.moveToNext()) {
						artistCounts
								.put(result
										.getInt(result
												.getColumnIndex("_id")),
										result.getInt(result
												.getColumnIndex("number_of_tracks")));
					}

				} finally {
					result.close();
				}
			}
			String[] media_cols = { MediaStore.Audio.Artists._ID,
					MediaStore.Audio.Artists.ARTIST,
					MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
					MediaStore.Audio.Artists.NUMBER_OF_TRACKS };
			result = queryResolver(context,
					MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, media_cols,
					null, null, null, 0);
			if (result != null) {
				if (result.getCount() > 0) {
					// Called only when MediaStore returns at least one artist.
					database.updateArtists(result, artistCounts, this.artistCounts);
				}
				result.close();
			}
		}

		/**
		 * Decodes the flags: bit 1 selects an incremental scan (1) or a full rebuild (0), bit 2
		 * sets forceRefresh and bit 4 sets silentMode. For example, 5 means incremental and
		 * silent, and 2 means rebuild with a forced refresh. An incremental scan adds new tracks
		 * and removes missing ones; a rebuild clears tracks and groups and reinserts everything
		 * found. Both end by saving lm_date.
		 */
		@Override
		protected Void doInBackground(Integer... params) {
			Log.d("AsyncTask", "MediaManager 444 start");
			int mode = params[0] & 1;
			if ((params[0] & 2) > 0) {
				forceRefresh = true;
			}
			if ((params[0] & 4) > 0) {
				silentMode = true;
			}
			String[] progressText;

			if (mode == 1) {
				// Assigns the shared static settings; here it is used only to read lm_date for the
				// log.
				settings = AppPreferences.getInstance(context);
				Long lastUpdate = settings.getLong("lm_date", 0L);
				Log.d("mSharedPreferences", "date = " + lastUpdate);
				progressText = new String[5];

				String percentageDone;
				String progresslabel;

				if (!silentMode) {
					percentageDone = String.valueOf(0);
					progresslabel = "0/0";
					progressText[0] = progresslabel;
					progressText[1] = percentageDone;
					progressText[2] = context.getString(ResourceResolver
							.getStringId("preparing"));
					progressText[3] = "";
					progressText[4] = "";
					publishProgress(progressText);
				}

				// Explicit pending paths take precedence over the locations stored in the library,
				// whose path is read from column 1.
				if (pendingPaths == null) {
					Cursor cr = database.getLibraryLocations();
					paths = new String[cr.getCount()];
					for (int i = 0; i < cr.getCount(); i++) {
						cr.moveToPosition(i);
						paths[i] = cr.getString(1);
					}
					cr.close();
				} else {
					paths = new String[pendingPaths.size()];
					for (int i = 0; i < pendingPaths.size(); i++) {
						paths[i] = (String) pendingPaths.get(i);
					}
				}
				// Update song library, add added files and remove deleted ones
				addNewTracks(paths);

				// Must run after addNewTracks. It resets totalSize to the sizes of the kept tracks
				// and subtracts removed durations from the length that addNewTracks summed.
				tracksRemoved = removeMissingTracks(paths);

				if (tracksRemoved != 0 || tracksAdded != 0) {
					publishTotals(true);
				} else {
					// A null progress value makes onProgressUpdate dismiss the dialog, since there
					// is nothing to report.
					publishProgress(null);
					if (ActivityMain.scanHandler != null) {
						Message interruptScanMessage = new Message();
						int what[] = { 12 };
						interruptScanMessage.obj = what;
						ActivityMain.scanHandler.sendMessage(interruptScanMessage);
					}
				}

				sendAlbumMessage();

			} else if (mode == 0) {
				String percentageDone;
				String progresslabel;

				// Rebuild: clear the database first
				percentageDone = String.valueOf(0);
				progresslabel = "0/0";

				progressText = new String[5];
				progressText[0] = progresslabel;
				progressText[1] = percentageDone;
				progressText[2] = context.getString(ResourceResolver
						.getStringId("clear_database"));
				progressText[3] = "";
				progressText[4] = "";

				publishProgress(progressText);
				// Clearing first makes every track found below new, which is why addTracks makes
				// no already-present check.
				database.clearTracks();
				database.clearGroups();

				publishProgress("0/0", String.valueOf(0),
						context.getString(ResourceResolver.getStringId("preparing")), "", "");

				Cursor cr = database.getLibraryLocations();

				int pathsSize = cr.getCount();
				// This local array shadows the paths field, and the rebuild never reads
				// pendingPaths.
				String[] paths = new String[pathsSize];
				for (int i = 0; i < pathsSize; i++) {
					cr.moveToPosition(i);
					paths[i] = cr.getString(1);
				}
				cr.close();

				// Afterwards artistCounts and albumCounts hold counts for every inserted track,
				// which the artist and album steps use.
				addTracks(paths);

				percentageDone = String.valueOf(100);
				progresslabel = tracksAdded + tracksRemoved + "/"
						+ (tracksAdded + tracksRemoved);

				progressText = new String[5];
				progressText[0] = progresslabel;
				progressText[1] = percentageDone;
				progressText[2] = context.getString(ResourceResolver
						.getStringId("adding_artists"));
				progressText[3] = String.valueOf(tracksAdded);
				progressText[4] = String.valueOf(tracksRemoved);
				publishProgress(progressText);

				addAllArtists();

				percentageDone = String.valueOf(100);
				progresslabel = tracksAdded + tracksRemoved + "/"
						+ (tracksAdded + tracksRemoved);

				progressText = new String[5];
				progressText[0] = progresslabel;
				progressText[1] = percentageDone;
				progressText[2] = context.getString(ResourceResolver
						.getStringId("adding_albums"));
				progressText[3] = String.valueOf(tracksAdded);
				progressText[4] = String.valueOf(tracksRemoved);
				publishProgress(progressText);

				addAlbums();

				// Reuses the same array and changes only the message.
				progressText[2] = context.getString(ResourceResolver
						.getStringId("adding_genres"));

				publishProgress(progressText);
				startGenreImport();

				// tracksRemoved is 0 here, so the stored length and size are replaced by this
				// run's totals.
				publishTotals(false);

				sendAlbumMessage();

				// Only the rebuild refreshes FragmentTurn and reports a rebuilt library to
				// ActivityMain.
				FragmentTurn.refresh(context);
				ActivityMain.onLibraryRebuilt(context);
			}

			saveLastModified();
			Log.d("AsyncTask", "MediaManager 444 end");
			return null;
		}

		/**
		 * Runs on the main thread. It closes the dialog or, in silent mode, broadcasts the added
		 * and removed counts to UiUpdateBroadcast with the dialog flag set. It then notifies
		 * handlers, schedules a refresh and releases the wake lock taken in onPreExecute. The
		 * release sits outside the try, so each acquire gets its release even when reporting
		 * throws.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (!silentMode) {
					if (progressDialog != null) {
						progressDialog.finish(context);
					}

				} else {
					Intent broadcastIntent = new Intent(UiUpdateBroadcast.getAction());
					broadcastIntent.setComponent(new ComponentName(context,
							UiUpdateBroadcast.getReceiverClassName()));

					broadcastIntent.putExtra(
							"com.belnevo.musix.broadcastreceiverUIupdate.action", 4);
					broadcastIntent.putExtra(
							"com.belnevo.musix.broadcastreceiverUIupdate.tracksAddedCount",
							tracksAdded);
					broadcastIntent.putExtra(
							"com.belnevo.musix.broadcastreceiverUIupdate.tracksRemovedCount",
							tracksRemoved);
					broadcastIntent
							.putExtra(
									"com.belnevo.musix.broadcastreceiverUIupdate.tracksUpdateShowDialog",
									true);

					context.sendBroadcast(broadcastIntent);

				}
			} catch (Exception e) {
				Log.e("MediaManager", "onPostExecute " + e.getMessage());
				e.printStackTrace();
			}

			// A forced run always posts; a silent run posts only when tracks changed. A non-silent
			// run without force posts nothing here.
			if (forceRefresh || (silentMode && (tracksAdded != 0 || tracksRemoved != 0))) {

				sendUpdateMessage();

			}

			if (ActivityMain.scanFinishedHandler != null) {
				ActivityMain.scanFinishedHandler.sendEmptyMessage(1);
			}
			scheduleRefresh();
			releaseWakeLock();

		}

		/**
		 * Takes the wake lock on the main thread before the background work starts; onPostExecute
		 * releases it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			acquireWakeLock(context);
		}

		/**
		 * Must be called before execute, because doInBackground reads the list once. Its elements
		 * are cast to String.
		 */
		public void setPendingPaths(ArrayList paths) {
			pendingPaths = paths;
		}

		/**
		 * Full insertion for a rebuild. Every MediaStore music row whose file exists and whose
		 * path contains a location goes into one batch, and each is counted in the artist and
		 * album tallies. No check against the library is made, so the tracks table must be cleared
		 * first.
		 */
		public void addTracks(String[] appLocation) {
			ArrayList<ContentValues> bulk = new ArrayList<ContentValues>();
			totalSize = 0;
			totalLength = 0;
			Cursor cursor = queryMediaTracks(null);
			if (cursor == null) {
				return;
			}
			// totalCount includes rows that are later skipped, so the percentage can end below
			// 100: 150 kept out of 200 rows ends at 75.
			int count = totalCount = cursor.getCount();
			TextNormalizer normalizer = new TextNormalizer(
					context.getApplicationContext());
			try {
				File file = null;
				boolean found;
				int appLocLen = appLocation.length;
				for (int i = 0; i < count; i++) {
					cursor.moveToPosition(i);
					String path = cursor.getString(4);
					if (path == null) {
						continue;
					}
					file = new File(path);
					if (file == null || !file.exists()) {
						continue;
					}
					found = false;
					for (int loc = 0; !found && loc < appLocLen; loc++) {
						if (path.indexOf(appLocation[loc]) != -1)
							found = true;
						else
							found = false;
					}
					if (!found) {
						continue;
					}
					ContentValues contentValues = new ContentValues();
					contentValues.put("_id", cursor.getString(0));
					// Title
					contentValues.put("title", normalizer.normalize(cursor.getString(1)));
					// Artist
					int artist_id = cursor.getInt(2);
					contentValues.put("artist_id", artist_id);
					countArtistTrack(artist_id);
					// Album
					int album_id = cursor.getInt(3);
					contentValues.put("album_id", album_id);
					countAlbumTrack(album_id);
					// Path
					contentValues.put("_data", path);
					// Duration
					contentValues.put("duration", cursor.getString(5));
					// Display name
					contentValues.put("_display_name", cursor.getString(6));

					File fh = new File(path);
					totalSize += fh.length();
					totalLength += cursor.getLong(5);
					String artist = cursor.getString(7);
					if (artist != null) {
						if (artist.equals("<unknown>"))
							artist = context.getResources().getString(
									ResourceResolver.getStringId("unknown_artist"));
						else
							artist = normalizer.normalize(artist);
						contentValues.put("artist", artist);
					}
					String album = cursor.getString(8);
					if (album != null && !album.equals("")) {
						contentValues.put("album", normalizer.normalize(cursor.getString(8)));
					}
					contentValues.put("favorite", 0);
					Calendar cal = Calendar.getInstance();
					contentValues.put("date_added", cal.getTimeInMillis());
					// date_modified is stored in seconds
					contentValues.put("file_date", cursor.getLong(10) * 1000L);
					contentValues.put("listing_count", 0);
					contentValues.put("recently_played", 0);
					contentValues.put("year",
							cursor.getInt(cursor.getColumnIndex("year")));
					contentValues.put("date_added_to_db", cursor.getInt(9));
					int track = cursor.getInt(cursor.getColumnIndex("track"));
					track = normalizeTrackNumber(track);
					contentValues.put("track", track);

					tracksAdded++;
					String[] progressText = new String[5];
					progressText[0] = "";
					progressText[1] = String.valueOf(tracksAdded * 100 / totalCount);
					progressText[2] = cursor.getString(6);
					progressText[3] = String.valueOf(tracksAdded - 1);
					progressText[4] = "";
					publishProgress(progressText);

					bulk.add(contentValues);
				}
				// Runs even when bulk is empty. A Resources.NotFoundException in the loop, for
				// example from the unknown-artist string, ends it before this insert and is only
				// logged.
				database.insertTracks(bulk);
			} catch (Resources.NotFoundException e) {
				Log.e("MediaManager", "addAllSongsToDB " + e.getMessage());
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		/**
		 * Hands the MediaStore album rows and albumCounts to the library. A null cursor from
		 * queryAlbums is passed on as is, and any exception is logged.
		 */
		public void addAlbums() {
			Cursor result = queryAlbums();
			try {
				database.addAlbums(result, albumCounts);
			} catch (Exception e) {
				Log.e("MediaManager", "addAllAlbumsToDB " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (result != null) {
					result.close();
				}
			}
		}

		/**
		 * Walks every library track and removes it when its file no longer exists or its path
		 * starts with none of the locations. Kept tracks add their file size to totalSize, which
		 * is reset first. Each removal lowers totalLength by that track's duration, and the method
		 * returns the number removed. For a library of 10 with 2 files gone and 1 outside the
		 * locations, it returns 3.
		 */
		private int removeMissingTracks(String[] paths) {
			int result = 0;
			final AudioLibrary db = AudioLibrary.getInstance(context);
			Cursor cursor = db.getAllTracks();
			try {
				String path;
				File f;
				boolean found = false;
				if (cursor != null) {
					int count = cursor.getCount();
					totalSize = 0;
					for (int i = 0; i < count; i++) {
						cursor.moveToPosition(i);
						try {
							path = cursor.getString(cursor
									.getColumnIndex("_data"));
						} catch (IllegalStateException e) {
							e.printStackTrace();
							// A column read failure ends the pass; the tracks removed so far are
							// reported.
							break;
						}

						f = new File(path);
						if (!f.exists()) {
							totalLength -= removeTrack(db, path);
							result++;
						} else {
							found = false;
							for (String p : paths) {
								// Here a location matches only as a prefix of the path.
								if (path.startsWith(p)) {
									found = true;
								}
							}
							if (found) {
								totalSize += f.length();

							} else {
								totalLength -= removeTrack(db, path);
								result++;
							}
						}

					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return result;
		}

		/**
		 * Expects five strings: label, percentage, message, added count and removed count; empty
		 * counts show as 0. In silent mode, or on a null array, it dismisses and drops the dialog
		 * instead, so a later non-silent update creates a new one. Creating the dialog here needs
		 * fragmentManager from startScan or startScanList.
		 */
		@Override
		protected void onProgressUpdate(String... values) {

			if ((values != null) && !silentMode) {

				super.onProgressUpdate(values);

				try {

					if (progressDialog == null) {
						progressDialog = new ProgressDialogFragment();
						progressDialog
								.setTitle(context.getString(ResourceResolver
										.getStringId("preparing")));
						progressDialog.setCancelable(true);
						progressDialog.show(fragmentManager, "mProgressDialogScan");
					}
					progressDialog.setProgressLabel(values[0]);
					progressDialog.setPercentage(values[1]);
					progressDialog.setMessage(values[2]);
					progressDialog.setAddedCount(
							values[3].length() > 0 ? Integer
									.parseInt(values[3]) : 0);
					progressDialog.setRemovedCount(
							values[4].length() > 0 ? Integer
									.parseInt(values[4]) : 0);

				} catch (Exception e) {
					Log.e("MediaManager", "onProgressUpdate " + e.getMessage());
					e.printStackTrace();
				}
			} else {

				try {

					if (progressDialog != null) {
						try {
							// Errors on dismissal are ignored so that the reference is still
							// cleared.
							progressDialog.dismiss();
						} catch (Exception e) {
						}
					}
					progressDialog = null;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Static and shared by every instance; the first constructor sets it, and incremental scans
	 * assign it again.
	 */
	private static AppPreferences settings;

	/**
	 * Creates a media manager bound to the given context.
	 */
	public MediaManager(Context ctx) {
		// All scans and file actions of this instance use this context and the AudioLibrary
		// singleton obtained from it.
		context = ctx;
		database = AudioLibrary.getInstance(context);

		if (settings == null) {
			settings = AppPreferences.getInstance(context);
		}
	}

	/**
	 * Acquire wake lock to maintain scanning in background even if device is in
	 * sleep mode
	 */
	public static void acquireWakeLock(Context context) {
		// One reference-counted lock serves every running scan; each scan's release undoes its
		// acquire.
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Created once; later scans reuse the same lock and add another hold to it.
		if (wakeLock == null)
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"Wake up until scan end");
		wakeLock.acquire();
	}

	/**
	 * Copies one artist's MediaStore row (name, album count, track count) into the library.
	 * Negative ids are ignored. An id that MediaStore no longer returns is written with an empty
	 * name and zero counts. Errors are only printed.
	 */
	private static void refreshArtist(Context context, int id) {
		if (id < 0) {
			return;
		}

		try {
			String[] media_cols = {
					MediaStore.Audio.Artists._ID, // 0
					MediaStore.Audio.Artists.ARTIST, // 1
					MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, // 2
					MediaStore.Audio.Artists.NUMBER_OF_TRACKS // 3
			};
			String selection = MediaStore.Audio.Artists._ID + "=?";
			Cursor artistCursor = queryResolver(context,
					MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, media_cols,
					selection, new String[] { String.valueOf(id) }, null, 0);
			if (artistCursor != null) {
				if (artistCursor.moveToFirst()) {
					AudioLibrary.getInstance(context).updateArtist(
							artistCursor.getInt(artistCursor
									.getColumnIndex(MediaStore.Audio.Artists._ID)),
							artistCursor.getString(artistCursor
									.getColumnIndex(MediaStore.Audio.Artists.ARTIST)),
							artistCursor
									.getInt(artistCursor
											.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS)),
							artistCursor
									.getInt(artistCursor
											.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS)));
				} else {
					AudioLibrary.getInstance(context).updateArtist(id, "", 0, 0);
				}
				artistCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Re-reads one file's MediaStore row and pushes the new tags everywhere. That covers the
	 * library track, the old and new artist and album when they changed, genres, every playlist
	 * item with that path, the matching track item, the player service and the screen handlers.
	 * The callback runs in every case, even when no row matched.
	 */
	public static void scanTrack(Context context, String path, Runnable callback) {
		
		String[] media_cols = { 
				Media.TITLE, // 0
				Media.ALBUM_ID, // 1
				Media.ALBUM, // 2
				Media.ARTIST_ID, // 3
				Media.ARTIST, // 4
				Media._ID, //5 
				Media.YEAR, // 6
				Media.TRACK, // 7
		};
		String selection = Media.DATA + " like ? ";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = "%" + path + "%";
		Cursor cursor = queryResolver(context, Media.EXTERNAL_CONTENT_URI, media_cols, selection, selectionArgs,
				null, 0);
		
		// Only the first matching row is used.
		if (cursor!=null && cursor.moveToFirst()) {
			String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
			String album = cursor.getString(cursor.getColumnIndex(Media.ALBUM));
			int albumId = cursor.getInt(cursor.getColumnIndex(Media.ALBUM_ID));
			String artist = cursor.getString(cursor.getColumnIndex(Media.ARTIST));
			int artistId = cursor.getInt(cursor.getColumnIndex(Media.ARTIST_ID));
			int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
			int year = cursor.getInt(cursor.getColumnIndex(Media.YEAR));
			int num_track = cursor.getInt(cursor.getColumnIndex(Media.TRACK));
			// Stays "NA" unless the album id changed. In that case it holds the art path
			// refreshAlbum returned for the new album, which may be null or empty.
			String artUri = "NA";
			
			//New artist or new album in db?
			int current_trk_album_id = AudioLibrary.getInstance(context).getTrackAlbumId(id);
			int current_trk_artist_id = AudioLibrary.getInstance(context).getTrackArtistId(id);
			// Both the old and the new artist are refreshed, so each gets its current MediaStore
			// counts; albums below follow the same rule.
			if (current_trk_artist_id != artistId) {
				refreshArtist(context, current_trk_artist_id);
				refreshArtist(context, artistId);
			} 
			
			if (current_trk_album_id != albumId)
			{
				refreshAlbum(context, current_trk_album_id); 
				artUri = refreshAlbum(context, albumId);
			}
			// update current track data in the db
			AudioLibrary.getInstance(context).updateTrack(id, title, albumId, album, artistId, artist, year, num_track);
			
			Log.d("ChangeTag", "Scan Title="+title+ " id="+id);
			Log.d("ChangeTag", "Scan Album="+album+ " id="+albumId);
			Log.d("ChangeTag", "Scan Artist="+artist+ " id="+artistId);
			Log.d("ChangeTag", "Scan Year="+year);
			
			//new genre(s) added in db?
			
			String[] genresCols = { MediaStore.Audio.Genres._ID,
					MediaStore.Audio.Genres.NAME };
			String selectionGenres = null;
			String selectionGenresArgs[] = null;
			String[] genreMedia_cols = { MediaStore.Audio.Genres.Members._ID };
			
			HashMap<Integer, String> genresActual = new HashMap<Integer, String>();
			String trackId = "" + id;
			Uri uri;
			// Membership is found by querying each genre's members for this id, one query per
			// genre: with 20 genres that makes 21 queries.
			Cursor allGenresCursor = queryResolver(context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genresCols,
					selectionGenres, selectionGenresArgs, null, 0);
			if (allGenresCursor != null && allGenresCursor.moveToFirst()) {
				do {
					long genreId = allGenresCursor.getLong(allGenresCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID));
					String genreName = allGenresCursor.getString(allGenresCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));
					
					// Check whether the track is a member of this genre
					uri = MediaStore.Audio.Genres.Members.getContentUri("external",
							genreId);
					String[] memberArgs = { trackId };
					String clause = MediaStore.Audio.Genres.Members._ID + "=?";
					Cursor cursor_genre = queryResolver(context, uri,
							genreMedia_cols, clause,
							memberArgs, null, 0);
					if (cursor_genre != null) {
						if (cursor_genre.moveToFirst()) {
							do {
								genresActual.put((int) genreId, genreName);
							} while (cursor_genre.moveToNext());
						}
						cursor_genre.close();
					}
				} while (allGenresCursor.moveToNext());
			}
			if (allGenresCursor != null) {
				allGenresCursor.close();
			}
			for (Integer key : genresActual.keySet()) {
				Log.d("ChangeTag", "Scan genre="+genresActual.get(key)+ " id="+key);
			}
			
			// updateGenres reconciles these memberships with the genre tag stored in the file.
			updateGenres(context, genresActual, id, path);
			
			// Playlist items are matched by path and every match is updated; track items are
			// matched by id and only the first match changes.
			for (ArrayList<Item> items: ActivityMain.playlists.values()) {
				for (Item item: items) {
					if (item.getPath().equals(path)) {
						// update actual track info in the items list
						item.setAlbum(album);
						item.setAlbumId(albumId);
						item.setArtist(artist);
						item.setArtistId(artistId);
						item.setTitle(title);
						item.setYear(year);
						item.setTrack(num_track);
					}
				}
			}
			
			for (Item item: ActivityMain.trackItems) {
				if (item.getId() == id) {
					item.setTitle(title);
					item.setAlbum(album);
					item.setAlbumId(albumId);
					if (artUri != null) {
						item.setAlbumArt(artUri);
					}
					item.setArtist(artist);
					item.setArtistId(artistId);
					item.setYear(year);
					item.setTrack(num_track);
					break;
				}
			}
			

			// A RemoteException means the service link failed, so the service is reconnected; the
			// update itself is not retried.
			if (ActivityMain.playerService != null) {
				try {
					ActivityMain.playerService.updateTrackInfo(path, title, artist, album,
							artUri);
				} catch (RemoteException e) {
					e.printStackTrace();
					ActivityMain.reconnectService();
				}
			}
			
			// Every screen handler that exists gets a message so its list can reload; screens
			// without a handler are skipped.
			if (ActivityMain.playlistHandler != null) {
				Message msg = new Message();
				msg.obj = new int[] { 5, ActivityMain.currentPlaylistId };
				ActivityMain.playlistHandler.sendMessage(msg);
			}

			if (ActivityMain.nowPlayingHandler != null) {
				Message msg = new Message();
				msg.obj = new int[] { 2 };
				ActivityMain.nowPlayingHandler.sendMessage(msg);
			}
			
			if (ActivityMain.albumsHandler != null) {
				Message msg = new Message();
				msg.obj = new int[] { 6 };
				ActivityMain.albumsHandler.sendMessage(msg);
			}
			
			if (ActivityMain.artistsHandler != null) {
				Message msg = new Message();
				msg.obj = new int[] { 8 };
				ActivityMain.artistsHandler.sendMessage(msg);
			}

			if (ActivityMain.genresHandler != null) {
				Message msg = new Message();
				msg.obj = new int[] { 8 };
				ActivityMain.genresHandler.sendMessage(msg);
			}
			
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		if (callback!=null) {
			callback.run();
		}

	}
	
	/**
	 * Reconciles MediaStore genre membership with the genre tag read from the file. The track's
	 * rows in the library's actual-genre table are cleared first. Each MediaStore genre whose name
	 * equals the tag is then re-added to the library, and the track is removed from the MediaStore
	 * members of every other one. For example, memberships Rock and Pop with tag Pop delete the
	 * Rock membership and keep Pop.
	 */
	private static void updateGenres(Context context, HashMap<Integer, String> newGenres, int trackId, String filepath) {
		// The file is loaded into AlbumArtLoader before its genre tag is read.
		AlbumArtLoader.getInstance().load(new File(filepath));
		String fileTagGenre = AlbumArtLoader.getInstance().getTagValue(new File(filepath), FieldKey.GENRE, "TCON");
		String[] whereArgs;
		Uri uri;
		AudioLibrary.getInstance(context).removeTrackActualGenres(trackId);
		int count = 0;
		for (Integer key : newGenres.keySet()) {
			// Exact, case-sensitive comparison. A null tag equals no genre name, so every
			// membership would be removed.
			if (!newGenres.get(key).equals(fileTagGenre)) {
				uri = MediaStore.Audio.Genres.Members.getContentUri("external",
						key);
				String where = "audio_id=?";
				whereArgs = new String[1];
				whereArgs[0] = "" + trackId;
				
				count += context.getContentResolver().delete(uri, where,
						whereArgs);
				
				Log.d("ChangeTag", "Remove inactual genre="+newGenres.get(key)+ " id="+key);
				
			} else {
				AudioLibrary.getInstance(context).addTrackGenre(key, trackId, fileTagGenre);
			}
			
		}
		
		Log.d("ChangeTag", "Removed " + count +" inactual genres");
		

	}

	/**
	 * Central query helper. It returns null when there is no resolver or the provider throws
	 * UnsupportedOperationException, and otherwise whatever ContentResolver.query gives, which may
	 * also be null. A positive limit is appended as a limit query parameter, so 5 adds limit=5; 0
	 * means no limit.
	 */
	static Cursor queryResolver(Context context, Uri uri, String[] cols,
			String selection, String[] args, String order, int limit) {
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				return null;
			}
			if (limit > 0) {
				uri = uri.buildUpon()
						.appendQueryParameter("limit", "" + limit).build();
			}
			return resolver.query(uri, cols, selection, args, order);
		} catch (UnsupportedOperationException ex) {
			return null;
		}
	}

	/**
	 * Copies one album's MediaStore row into the library and returns its art path. A negative id
	 * returns "" without a query. A missing row writes empty values and zeros and returns "", and
	 * an exception is printed and also gives "".
	 */
	private static String refreshAlbum(Context context, int id) {
		if (id < 0) {
			return "";
		}
		String artUri = "";
		try {
			String[] media_cols = {
					MediaStore.Audio.Albums._ID, // 0
					MediaStore.Audio.Albums.ALBUM, // 1
					MediaStore.Audio.Albums.ALBUM_ART, // 2
					MediaStore.Audio.Albums.ARTIST, // 3
					MediaStore.Audio.Albums.FIRST_YEAR, // 4
					MediaStore.Audio.Albums.NUMBER_OF_SONGS // 5
			};

			String selection = MediaStore.Audio.Albums._ID + "=?";
			Cursor albumCursor = queryResolver(context,
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, media_cols,
					selection, new String[] { String.valueOf(id) }, null, 0);
			if (albumCursor != null) {
				if (albumCursor.moveToFirst()) {
					AudioLibrary.getInstance(context).updateAlbum(
							albumCursor.getInt(albumCursor
									.getColumnIndex(MediaStore.Audio.Albums._ID)),
							albumCursor.getString(albumCursor
									.getColumnIndex(MediaStore.Audio.Albums.ALBUM)),
							albumCursor.getString(albumCursor
									.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)),
							albumCursor.getString(albumCursor
									.getColumnIndex(MediaStore.Audio.Albums.ARTIST)),
							albumCursor.getInt(albumCursor
									.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR)),
							albumCursor.getInt(albumCursor
									.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS)));
					artUri = albumCursor.getString(albumCursor
							.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
				} else {
					AudioLibrary.getInstance(context).updateAlbum(id, "", "", "", 0, 0);
				}
				albumCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return artUri;
	}

	/**
	 * Releases the scan wake lock if it is held.
	 */
	public static void releaseWakeLock() {
		if (wakeLock == null)
			return;
		// The field is cleared once the last scan has released the lock.
		if (wakeLock.isHeld()) {
			wakeLock.release();
			if (!wakeLock.isHeld())
				wakeLock = null;
		}
	}

	/**
	 * removeTrack a simple abstraction of DataBase to remove a specific track
	 * from db and ensure that enclosed albums and artist are up to date
	 * 
	 * @param database
	 * @param path
	 * @return deleted track's length
	 */
	public int removeTrack(AudioLibrary database, String path) {
		// Returns 0 and changes nothing when the path is not in the library.
		int trackLength = 0;
		long id = -1;
		long artistId = -1;
		long albumId = -1;

		Cursor result = database.getTrackByPath(path);
		if (result.getCount() > 0) {
			result.moveToFirst();

			trackLength = result.getInt(result
					.getColumnIndex("duration"));
			id = result.getLong(result.getColumnIndex("_id"));
			artistId = result.getLong(result
					.getColumnIndex("artist_id"));
			albumId = result.getLong(result
					.getColumnIndex("album_id"));
		}
		result.close();

		// The track, its genre links and its actual-genre links are removed before the counts are
		// touched.
		if (id >= 0) {
			// remove track from db
			database.deleteTrack(id);
			// remove track from genres
			database.removeTrackGenres(id);
			// remove track from actual genres
			database.removeTrackActualGenres(id);

			// Keep the artist's track count up to date
			int count = database.getArtistTrackCount(artistId);
			// An artist with one track or fewer left is deleted; otherwise its count drops by one,
			// so 3 becomes 2. Albums below follow the same rule.
			if (count <= 1) {
				database.deleteArtist(artistId);
			} else {
				database.setArtistTrackCount(artistId, --count);
			}
			// Keep the album's track count up to date
			count = database.getAlbumTrackCount(albumId);
			if (count <= 1) {
				database.deleteAlbum(albumId);
			} else {
				database.setAlbumTrackCount(albumId, --count);
			}
		}

		return trackLength;
	}

	/**
	 * Library singleton shared by this instance and its ScanTasks, set in the constructor.
	 */
	AudioLibrary database;

	/**
	 * queryTracks Returns the library entry stored for the given file path.
	 * 
	 * @param path
	 *            file path to look up
	 * @return Cursor to access to found data
	 */
	public Cursor queryTracks(String path) {
		return database.getTrackByPath(path);
	}

	/**
	 * Starts ScanRunnable on a new plain thread and returns at once; nothing waits for it.
	 */
	public void startGenreImport() {
		Thread backgroundTask = new Thread(new ScanRunnable(this));
		backgroundTask.start();
	}

	/**
	 * scanTracks Runs a library scan with the given flags on the thread pool.
	 * 
	 * @param flags
	 *            scan mode and UI flags
	 */
	public void scanTracks(int flags) {
		// Unlike startScan, this creates no dialog up front and does not set fragmentManager.
		ScanTask task = new ScanTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				Integer.valueOf(flags));
	}

	/**
	 * With doUpdateGlobals set, totalSize is a delta added to the stored value: a stored 100 plus
	 * -30 becomes 70, and negative deltas come from deletions. Without it, the stored value is
	 * replaced. Scans use replacement because they recount every kept track.
	 */
	public void updateTotalSize(Context context, long totalSize,
			boolean doUpdateGlobals) {

		Long currentTotalSize = AppPreferences.getInstance(context).getLong(
				"all_songs_size", 0L);

		AppPreferences settings = AppPreferences.getInstance(context);
		if (doUpdateGlobals) {
			settings.putLong("all_songs_size",
					currentTotalSize.longValue() + totalSize);
		} else {
			settings.putLong("all_songs_size", totalSize);
		}
		settings.commit();

	}

	/**
	 * Broadcasts a media-mounted intent for the primary external storage to prompt a rescan. It
	 * then registers a MountReceiver for the scanner-finished broadcast on file URIs. Any failure
	 * is logged and nothing else happens.
	 */
	public void requestMediaScan(android.support.v4.app.FragmentActivity activity) {

		try {
			// Ask the media scanner to rescan the primary external storage
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory()));
			context.sendBroadcast(intent);

			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			filter.addDataScheme("file");
			MountReceiver receiver = new MountReceiver(this);
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
			Log.e("scanner", "sendrequesttomount::Error " + e.toString());
		}
	}

	/**
	 * Starts a library scan, showing a progress dialog unless the silent flag
	 * is set.
	 * 
	 * @param activity
	 * @param flags
	 */
	public void startScan(android.support.v4.app.FragmentActivity activity,
			int flags) {
		fragmentManager = activity.getSupportFragmentManager();

		// The dialog is shown first unless bit 4 (silent) is set, so onProgressUpdate reuses it
		// instead of creating one.
		if ((flags & 4) == 0) {
			progressDialog = new ProgressDialogFragment();

			progressDialog.setTitle(context.getString(ResourceResolver
					.getStringId("preparing")));
			progressDialog.setCancelable(true);

			progressDialog.show(fragmentManager, "mProgressDialogScan");
		}
		ScanTask task = new ScanTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				Integer.valueOf(flags));

	}

	public void startScanList(android.support.v4.app.FragmentActivity activity,
			int flags, ArrayList paths) {
		// No dialog is created here; a non-silent run creates it on its first progress update.
		fragmentManager = activity.getSupportFragmentManager();
		ScanTask task = new ScanTask();
		task.setPendingPaths(paths);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				Integer.valueOf(flags));

	}

	/**
	 * Deletes each path's file and library entry and adds up the removed duration and file size.
	 * Afterwards it subtracts both from the stored totals and broadcasts the result. It also
	 * tracks the current playlist: removals before the play position shift it back, and removing
	 * the track at that position asks for a player restart.
	 */
	public void deleteFiles(ArrayList list) {
		File candidateFile = null;
		long trackLength = 0;
		long totalTrackLength = 0;
		long trackSize = 0;
		long totalTrackSize = 0;
		String path;
		int tracksAddedCount = 0;
		int tracksRemovedCount = 0;
		int currentPlayedTrackRemovedCount = 0;
		boolean tracksUpdateServiceUpdate = false;
		boolean tracksUpdateRestartPlayer = false;
		for (Iterator it = list.iterator(); it.hasNext();) {
			path = (String) it.next();
			Log.d(logTag, "Deleting file: " + path);
			candidateFile = new File(path);
			// Counted up front and undone when the document-file route fails.
			tracksRemovedCount++;

			// Measure the file before it gets deleted
			if (candidateFile.exists()) {
				// Measured before deletion. A missing file adds 0 bytes, but its library entry is
				// still removed.
				trackSize = candidateFile.length();
			} else {
				trackSize = 0;
			}

			// After KitKat the file is deleted through a DocumentFile that
			// RandomAccessDocumentFile resolves. It asks for permission, with DeleteResolver as
			// the callback. Older versions delete through File directly.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				try {
					RandomAccessDocumentFile.newInstance(candidateFile, "rw");
					RandomAccessDocumentFile.getInstance(candidateFile,
							"rw").setAskForPermission(true);
					DeleteResolver callBack = new DeleteResolver(this, list);
					RandomAccessDocumentFile.getInstance(candidateFile,
							"rw").resolveUri(candidateFile.getPath(), callBack);
					android.support.v4.provider.DocumentFile f = RandomAccessDocumentFile
							.getInstance(candidateFile.getPath(), "rw")
							.getEditableFile();
					RandomAccessDocumentFile.getInstance(
							candidateFile.getPath(), "rw").setAskForPermission(
							false);
					if (f != null && f.exists()) {
						f.delete();
					} else {
						// If the file cannot be opened or deleted, the loop stops. This path and
						// every later one stay in the library; the totals and the broadcast
						// cover the files removed before it.
						tracksRemovedCount--;
						break;
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					tracksRemovedCount--;
					break;
				}
			} else {
				if (candidateFile.exists()) {
					candidateFile.delete();
				}
			}

			trackLength = removeTrack(AudioLibrary.getInstance(context), path);

			totalTrackLength += trackLength;
			totalTrackSize += trackSize;

			// Only the current playlist is checked, comparing paths with equals.
			for (int i = 0; i < ActivityMain.playlists
					.get(ActivityMain.currentPlaylistKey).size(); i++) {

				if (ActivityMain.playlists
						.get(ActivityMain.currentPlaylistKey).get(i).getPath()
						.equals(path)) {
					// With play position 5 and removed items at 1 and 3,
					// currentPlayedTrackRemovedCount reaches 2, so the position becomes 3 after
					// the loop.
					if (i < ActivityMain.currentPosition) {
						currentPlayedTrackRemovedCount++;
					} else {
						if (i == ActivityMain.currentPosition) {
							tracksUpdateRestartPlayer = true;
						}
					}
					tracksUpdateServiceUpdate = true;
				}
			}

		}

		// Negative deltas with doUpdateGlobals set subtract the removed amounts from the stored
		// totals.
		updateTotalLength(context, -totalTrackLength, true);
		updateTotalSize(context, -totalTrackSize, true);

		ActivityMain.currentPosition = ActivityMain.currentPosition
				- currentPlayedTrackRemovedCount;

		// Same broadcast shape as a silent scan's, with the dialog flag off and the service-update
		// and restart flags added.
		Intent broadcastIntent = new Intent(UiUpdateBroadcast.getAction());
		broadcastIntent.setComponent(new ComponentName(context,
				UiUpdateBroadcast.getReceiverClassName()));

		broadcastIntent.putExtra(
				"com.belnevo.musix.broadcastreceiverUIupdate.action", 4);
		broadcastIntent.putExtra(
				"com.belnevo.musix.broadcastreceiverUIupdate.tracksAddedCount",
				tracksAddedCount);
		broadcastIntent.putExtra(
				"com.belnevo.musix.broadcastreceiverUIupdate.tracksRemovedCount",
				tracksRemovedCount);
		broadcastIntent.putExtra(
				"com.belnevo.musix.broadcastreceiverUIupdate.tracksUpdateShowDialog",
				false);
		broadcastIntent.putExtra(
				"com.belnevo.musix.broadcastreceiverUIupdate.tracksUpdateServiceUpdate",
				tracksUpdateServiceUpdate);
		broadcastIntent.putExtra(
				"com.belnevo.musix.broadcastreceiverUIupdate.tracksUpdateRestartPlayer",
				tracksUpdateRestartPlayer);
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * Same delta-or-replace rule as updateTotalSize, applied to all_songs_length. A rebuild
	 * replaces it, an incremental scan adds a delta, and deletions pass a negative delta.
	 */
	public void updateTotalLength(Context context, long totalLength,
			boolean doUpdateGlobals) {

		Long currentTotalLength = AppPreferences.getInstance(context).getLong(
				"all_songs_length", 0L);

		AppPreferences settings = AppPreferences.getInstance(context);
		if (doUpdateGlobals) {
			settings.putLong("all_songs_length",
					currentTotalLength.longValue() + totalLength);
		} else {
			settings.putLong("all_songs_length",
					totalLength);
		}
		settings.commit();
	}

	/**
	 * Plays the track at filePath. When MediaStore knows it but the library does not, the track is
	 * added to the library first. The context must be a FragmentActivity, because it is cast for
	 * PlayTracksTask.
	 */
	public void openTrack(String filePath) {
		String[] media_cols = { Media._ID // 0
		};
		String selection = Media.DATA + " like ? ";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = "%" + filePath + "%";
		int trackId;
		Cursor cursor = queryResolver(context, Media.EXTERNAL_CONTENT_URI,
				media_cols, selection, selectionArgs, null, 0);
		// A file that the media scanner has not indexed has no row to open.
		if (cursor == null)
			return;
		if (!cursor.moveToFirst()) {
			cursor.close();
			return;
		}
		trackId = cursor.getInt(cursor
				.getColumnIndex(Media._ID));
		Cursor trackCursor = database.getTrackById(trackId);
		if (trackCursor != null) {
			if (trackCursor.getCount() == 0) {
				trackCursor.close();
				Cursor newTrackCursor;
				ScanTask updateTask = new ScanTask();
				// Queried before addNewTracks, because once the track is inserted the NOT IN
				// filter would exclude it and the cursor would be empty.
				newTrackCursor = updateTask.queryNewTracks(filePath);
				// The path itself is the only location, so only rows whose path contains it can be
				// added.
				updateTask.addNewTracks(new String[]{filePath});
				new PlayTracksTask(0, (android.support.v4.app.FragmentActivity) context, 0, 0, 0, -1)
						.execute(newTrackCursor);
			} else {
				new PlayTracksTask(0, (android.support.v4.app.FragmentActivity) context, 0, 0, 0, -1)
						.execute(trackCursor);
			}

		}
		cursor.close();
	}

	/**
	 * Returns each distinct MediaStore music path once, in HashSet order rather than query order.
	 * A null query result gives an empty list.
	 */
	public ArrayList<String> getAllTrackPaths() {
		String[] location_cols = { Media.DATA };

		Cursor cursor = queryResolver(context, Media.EXTERNAL_CONTENT_URI,
				location_cols, Media.IS_MUSIC + "=1", null, null, 0);
		if (cursor == null) {
			return new ArrayList<String>();
		}
		Set<String> paths = new HashSet();
		if (cursor.moveToFirst()) {
			do {
				String filePath = cursor.getString(cursor
						.getColumnIndex(Media.DATA));
				paths.add(filePath);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		ArrayList<String> files = new ArrayList<String>();
		files.addAll(paths);
		return files;
	}

	public void shareTrack(String filepath) {
		Uri file = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			try {
				RandomAccessDocumentFile.newInstance(new File(filepath), "rw");
				RandomAccessDocumentFile.getInstance(filepath, "rw").setAskForPermission(
						true);
				ShareResolver callBack = new ShareResolver(this, filepath);
				RandomAccessDocumentFile.getInstance(filepath, "rw").resolveUri(
						filepath, callBack);
				RandomAccessDocumentFile.getInstance(filepath, "rw").setAskForPermission(
						false);

				android.support.v4.provider.DocumentFile f = RandomAccessDocumentFile
						.getInstance(filepath, "r").getEditableFile();
				if (f == null) {
					return;
				}
				file = f.getUri();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			file = Uri.parse("file://" + filepath);
		}
		if (file != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, file);
			shareIntent.setType("*/*"); // all
			context.startActivity(Intent.createChooser(shareIntent,
					context.getString(ResourceResolver.getStringId("share_sound"))));
		}
	}

	/**
	 * Single-path form of deleteFiles, with the same totals update and broadcast.
	 */
	public void deleteFile(String path) {
		ArrayList list = new ArrayList();
		list.add(path);
		deleteFiles(list);
	}
	
	/**
	 * Values above 1000 keep only their last three digits: 2012 becomes 12 and 1005 becomes 5.
	 * Values of 1000 and below, including 0 and negatives, are returned unchanged.
	 */
	private static int normalizeTrackNumber(int trackNum)
	{
		int track = trackNum;
		if (track > 1000) 
		{
			String trackStr = String.valueOf(trackNum);
			track = Integer.parseInt(trackStr.substring(trackStr.length() - 3));
		}
		return track;
	}

}
