/*
 * Finishes a scheduled crossfade, but only when crossfade is on and this instance is still the one
 * recorded in crossFadeRunnable. In that case it advances to the next track if the main player is
 * playing, clears the record and marks the crossfade done, all under playerLock.
 */
package com.belnevo.musix.player;

import android.util.Log;

class CrossfadeCompletionTask
    implements Runnable
{

    final ServicePlayer player;

    CrossfadeCompletionTask(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    public void run()
    {
        if(player.crossFadeOn)
        {
            // A stale task only logs. That is a task replaced by a newer schedule, or one that
            // runs after crossFadeSwitched was set.
            if (player.crossFadeSwitched || player.crossFadeRunnable != this)
            {
                Log.d("ServicePlayer", (new StringBuilder()).append("Crossfade scheduled wrong at ").append(System.currentTimeMillis()).append(" completionFadeRun=").append(player.crossFadeRunnable).append(" this=").append(this).toString());
            } else
            {
                synchronized (ServicePlayer.playerLock){
                    if(ServicePlayer.mainPlayer != null && ServicePlayer.mainPlayer.isPlaying()){
                        player.playNextOnCompletion();
                    }
                    player.crossFadeRunnable = null;
                    player.crossFadeDone = true;
                    Log.d("ServicePlayer", (new StringBuilder()).append("Crossfade scheduled completion at ").append(System.currentTimeMillis()).toString());
                }

            }
            // The switched flag is cleared on both branches, so a single stale run uses it up.
            player.crossFadeSwitched = false;
        }
    }
}
