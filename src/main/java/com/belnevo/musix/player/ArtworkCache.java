package com.belnevo.musix.player;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnevo.musix.audiolib.AlbumArtLoader;

/**
 * The cover of the current track, shared in-process by the service, its notification and the
 * widgets. load() fetches it through AlbumArtLoader; the callback given keeps it in bitmap.
 */
public class ArtworkCache {
    private static ArtworkCache instance;
    private final Context context;
    public Bitmap bitmap;

    private ArtworkCache(Context context) {
        this.context = context;
    }

    public static synchronized ArtworkCache getInstance(Context context) {
        if (instance == null) {
            instance = new ArtworkCache(context.getApplicationContext());
        }
        return instance;
    }

    /** Loads the cover of soundUri (albumImage first, then the file's own art) at notification size. */
    public void load(String soundUri, String albumImage, AlbumArtLoader.ArtworkCallback callback) {
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        AlbumArtLoader.getInstance().load(context, size, size, soundUri, albumImage, callback, false);
    }
}
