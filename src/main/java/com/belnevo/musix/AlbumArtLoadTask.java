/*
 * Asynchronously loads album art as a square sized to the screen's shorter side, and routes the
 * result through AlbumArtLoadCallback to the activity.
 */
package com.belnevo.musix;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.belnevo.musix.audiolib.AlbumArtLoader;

class AlbumArtLoadTask implements Runnable {
    final AlbumArtPostTask task;

    AlbumArtLoadTask(AlbumArtPostTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        // Загружаем обложку
        Display display = ((WindowManager) ActivityMain.instance
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Takes the shorter screen side, so a 1080x1920 display requests a 1080x1080 image that
        // fits in either orientation.
        int artSize = size.x < size.y ? size.x : size.y;

        AlbumArtLoader.getInstance().load(ActivityMain.instance, artSize, artSize, task.dataPath, task.albumImagePath,
                new AlbumArtLoadCallback(this), true);

    }
}
