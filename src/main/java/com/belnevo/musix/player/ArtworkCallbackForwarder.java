/*
 * Stores each loaded artwork bitmap in an ArtworkCache and then passes the full load result on to
 * an optional callback, so the cache is already set when the callback runs.
 */
package com.belnevo.musix.player;

import android.graphics.Bitmap;

import com.belnevo.musix.audiolib.AlbumArtLoader;

class ArtworkCallbackForwarder implements AlbumArtLoader.ArtworkCallback {
	final ArtworkCache holder;
	final AlbumArtLoader.ArtworkCallback delegate;

	ArtworkCallbackForwarder(ArtworkCache theHolder, AlbumArtLoader.ArtworkCallback theDelegate) {
		holder = theHolder;
		delegate = theDelegate;
	}

	@Override
	public void onArtworkLoaded(Bitmap theBitmap, String path,
			String size, int width, int height, long startTime) {
		holder.bitmap = theBitmap;
		if (delegate != null)
			delegate.onArtworkLoaded(theBitmap, path, size, width,
					height, startTime);

	}
}
