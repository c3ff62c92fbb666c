/*
 * Receives the loaded album-art bitmap and passes it to the activity's setAlbumArt, together with
 * the track data path and album image path from the owning post task.
 */
package com.belnevo.musix;

import android.graphics.Bitmap;

import com.belnevo.musix.audiolib.AlbumArtLoader;

class AlbumArtLoadCallback implements AlbumArtLoader.ArtworkCallback {

    final AlbumArtLoadTask task;

    AlbumArtLoadCallback(AlbumArtLoadTask task) {
        this.task = task;
    }

    @Override
    public void onArtworkLoaded(Bitmap bitmap, String path, String size, int width, int height,
                                   long startTime) {
        task.task.task.receiver.activity.setAlbumArt(task.task.dataPath, task.task.albumImagePath, bitmap);
    }
}
