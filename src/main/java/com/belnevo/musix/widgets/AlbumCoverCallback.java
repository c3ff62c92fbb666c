/*
 * Once resources are ready, applies the text colors from saved preferences to the widget. It then
 * loads the widget's default cover from the widget_album_cover drawable, which must be a
 * BitmapDrawable or the cast throws.
 */
package com.belnevo.musix.widgets;

import android.graphics.drawable.BitmapDrawable;

import com.belnevo.musix.ResourceHelper;

/**
 * ReadyListener registered once, by the first init.
 */
class AlbumCoverCallback implements ResourceHelper.ReadyListener {
    final NotificationWidget widget;

    AlbumCoverCallback(NotificationWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onReady() {
        this.widget.applyTextColors(null);
        this.widget.defaultCover = ((BitmapDrawable) ResourceHelper.getDrawable("widget_album_cover")).getBitmap();
    }
}
