package com.belnevo.musix.audiolib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds a track's cover: the album image file, else the picture embedded in the file's tag, else
 * an image file in the track's folder. Also reads single tag values with jaudiotagger.
 */
public class AlbumArtLoader {

	/** Gets the loaded cover (null when there is none) on the main thread. */
	public interface ArtworkCallback {
		void onArtworkLoaded(Bitmap bitmap, String path, String size, int width, int height,
				long startTime);
	}

	private static AlbumArtLoader instance;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private File loadedFile;
	private AudioFile loadedAudio;

	public static synchronized AlbumArtLoader getInstance() {
		if (instance == null) {
			instance = new AlbumArtLoader();
		}
		return instance;
	}

	/**
	 * Loads the cover off the calling thread, scaled to fit width x height. With searchFolder set,
	 * an image file beside the track is the last resort.
	 */
	public void load(Context context, final int width, final int height, final String dataPath,
			final String albumImagePath, final ArtworkCallback callback, final boolean searchFolder) {
		final long startTime = System.currentTimeMillis();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(dataPath, albumImagePath, searchFolder, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onArtworkLoaded(bitmap, dataPath, width + "x" + height,
									bitmap == null ? 0 : bitmap.getWidth(),
									bitmap == null ? 0 : bitmap.getHeight(), startTime);
						}
					}
				});
			}
		});
	}

	/** The cover bitmap found for the track, or null. Runs on the calling thread. */
	public Bitmap loadBitmap(String dataPath, String albumImagePath, boolean searchFolder, int width,
			int height) {
		if (albumImagePath != null && new File(albumImagePath).isFile()) {
			return decodeFile(albumImagePath, width, height);
		}
		if (dataPath == null) {
			return null;
		}
		byte[] embedded = getEmbeddedArt(new File(dataPath));
		if (embedded != null) {
			BitmapFactory.Options options = bounds();
			BitmapFactory.decodeByteArray(embedded, 0, embedded.length, options);
			options.inSampleSize = sampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(embedded, 0, embedded.length, options);
		}
		String folderImage = searchFolder ? findFolderImage(new File(dataPath).getParentFile()) : null;
		return folderImage == null ? null : decodeFile(folderImage, width, height);
	}

	private static BitmapFactory.Options bounds() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = bounds();
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The first image file (jpg, jpeg, jpe, bmp, png) in the folder, or null. */
	static String findFolderImage(File folder) {
		String[] names = folder == null ? null : folder.list();
		if (names == null) {
			return null;
		}
		java.util.Arrays.sort(names);
		for (String name : names) {
			String lower = name.toLowerCase();
			if ((lower.endsWith("jpg") || lower.endsWith("jpeg") || lower.endsWith("jpe")
					|| lower.endsWith("bmp") || lower.endsWith("png")) && new File(folder, name).isFile()) {
				return new File(folder, name).getPath();
			}
		}
		return null;
	}

	/** Reads the file's tags afresh and keeps them for the next look-ups; null when unreadable. */
	public synchronized AudioFile load(File file) {
		loadedFile = file;
		try {
			loadedAudio = AudioFileIO.read(file);
		} catch (Exception e) {
			Log.w("AlbumArtLoader", "no tags in " + file + ": " + e);
			loadedAudio = null;
		}
		return loadedAudio;
	}

	private synchronized Tag tagOf(File file) {
		AudioFile audio = file.equals(loadedFile) ? loadedAudio : load(file);
		return audio == null ? null : audio.getTag();
	}

	/** The tag value, read through the ID3v2 frame id when the common key gives nothing. */
	public String getTagValue(File file, FieldKey key, String id3FrameId) {
		Tag tag = tagOf(file);
		if (tag == null) {
			return null;
		}
		String value = tag.getFirst(key);
		if ((value == null || value.length() == 0) && tag instanceof AbstractID3v2Tag) {
			value = ((AbstractID3v2Tag) tag).getFirst(id3FrameId);
		}
		return value;
	}

	private byte[] getEmbeddedArt(File file) {
		Tag tag = tagOf(file);
		Artwork artwork = tag == null ? null : tag.getFirstArtwork();
		return artwork == null ? null : artwork.getBinaryData();
	}

	public boolean hasEmbeddedArt(File file) {
		return getEmbeddedArt(file) != null;
	}
}
