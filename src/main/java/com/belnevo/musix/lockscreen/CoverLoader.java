package com.belnevo.musix.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belnevo.musix.AnimUtils;
import com.belnevo.musix.audiolib.AlbumArtLoader;

/**
 * Loads the lock screen cover from actualImgPth, or from the art embedded in actualFilePth, and
 * fades it into the cover view; a coarse copy of it becomes the background. The last saved
 * bitmaps stand in until a new load ends, so a recreated screen shows its cover at once.
 */
class CoverLoader extends AsyncTask<Void, Void, Bitmap> {
    private static Bitmap savedCover;
    private static Bitmap savedBg;

    final Context context;
    final ImageView albumCover;
    final ImageView background;
    String actualImgPth;
    String actualFilePth;
    private Bitmap cover;
    private Bitmap bg;

    CoverLoader(Context context, ImageView albumCover, ImageView background) {
        this.context = context;
        this.albumCover = albumCover;
        this.background = background;
    }

    Bitmap getCoverBitmap() {
        return cover != null ? cover : savedCover;
    }

    Bitmap getBgBitmap() {
        return bg != null ? bg : savedBg;
    }

    void saveAllBitmaps() {
        savedCover = getCoverBitmap();
        savedBg = getBgBitmap();
    }

    static void disappearAnimation(ImageView view) {
        view.animate().alpha(0f).setDuration(300);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        int size = context.getResources().getDisplayMetrics().widthPixels;
        return AlbumArtLoader.getInstance().loadBitmap(actualFilePth, actualImgPth, false, size, size);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null) {
            return;
        }
        cover = result;
        // scaled down and back up: a blurred, screen-filling copy
        Bitmap small = Bitmap.createScaledBitmap(result, Math.max(1, result.getWidth() / 16),
                Math.max(1, result.getHeight() / 16), true);
        bg = Bitmap.createScaledBitmap(small, result.getWidth(), result.getHeight(), true);
        AnimUtils.animateImageChange(context, albumCover, cover);
        background.setImageBitmap(bg);
        background.animate().alpha(1f).setDuration(300);
    }
}
