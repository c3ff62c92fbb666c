package com.belnevo.musix.player;

import android.util.Log;

import com.belnevo.musix.AppUtils;

class ProgressTicker
    implements Runnable
{

    final ServicePlayer player;

    ProgressTicker(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    /**
     * Reposts itself every 200 ms while seeking is set and both pending fields are
     * non-null. The repost comes first, so a throw later in the tick does not end the loop. While
     * no track is loading, each tick passes the position minus getTimeoutMillis(seekCount) to
     * seekTo, then raises the count by one.
     */
    public void run()
    {
        if(ServicePlayer.seeking && player.pendingHandler != null && player.pendingRunnable2 != null) {
            player.pendingHandler.postDelayed(this, 200L);
            if (!player.trackChanging) {
                Log.i("ServicePlayer", (new StringBuilder()).append("count = ").append(ServicePlayer.seekCount).toString());
                player.seekPosition = player.getPlayerPosition();
                int position = player.seekPosition - AppUtils.getTimeoutMillis(ServicePlayer.seekCount);
                ServicePlayer.seekTo(player, position, null);

                if (player.notificationHelper != null) {
                    player.notificationHelper.updateProgress(player.getPlayerPosition(), (int) player.getTrackDuration());
                    player.notificationHelper.setPlaying(true);
                }
                ServicePlayer.seekCount++;
            }
        }
    }
}
