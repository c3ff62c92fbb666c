package com.belnevo.musix;

/**
 * Runnable: refresh album art after orientation change
 */
class ViewRefreshTask implements Runnable {
    final AlbumArtShowTask task;

    ViewRefreshTask(AlbumArtShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs from the view's queue, after the snapped-back view, to finish the swap.
        ActivityMain.onAlbumArtShown();
        ActivityMain.albumArtSwapPending = false;
    }
}
