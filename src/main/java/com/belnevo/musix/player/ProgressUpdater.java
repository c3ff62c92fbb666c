/*
 * Repeating tick for a held seek. Every 200 ms it moves the player forward from its current
 * position by AppUtils.getTimeoutMillis of the repeat count and refreshes the notification's
 * progress. It stops by not reposting once seeking is false or the pending handler or runnable is
 * null.
 */
package com.belnevo.musix.player;

import android.util.Log;

import com.belnevo.musix.AppUtils;

class ProgressUpdater implements Runnable {

    final ServicePlayer player;

    ProgressUpdater(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {
        if (!ServicePlayer.seeking || (player.pendingHandler == null) || (player.pendingRunnable == null)) {
            return;
        }
        // The repost comes first, so the tick keeps going while trackChanging is set.
        player.pendingHandler.postDelayed(this, 200L);
        // Ticks while a track loads update nothing and don't advance the repeat count.
        if (!player.trackChanging) {
            Log.i("ServicePlayer", "count = " + ServicePlayer.seekCount);
            player.seekPosition = player.getPlayerPosition();

            // the offset grows with the number of repeats
            int offset = AppUtils.getTimeoutMillis(ServicePlayer.seekCount);
            int position = player.seekPosition + offset;
            ServicePlayer.scrollForwardTo(player, position);
            if (player.notificationHelper != null) {
                player.notificationHelper.updateProgress(player.getPlayerPosition(), (int)player.getTrackDuration());
                player.notificationHelper.setPlaying(true);
            }
            ServicePlayer.seekCount++;
        }
    }
}
