/*
 * Under playerLock, persists the main player's position to PreferenceStore as a tick that reposts
 * itself on progressHandler.
 */
package com.belnevo.musix.player;

import android.util.Log;

import com.belnevo.musix.preference.PreferenceStore;

class PositionSaveTicker
    implements Runnable
{

    final ServicePlayer player;

    PositionSaveTicker(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    /**
     * Saves the position every 2 s for as long as progressHandler is set. Clearing that field
     * ends the loop after the current run.
     */
    public void run()
    {
        synchronized (ServicePlayer.playerLock){
        // A position is saved only when the duration is positive, the position is before the end,
        // a context exists and playState is not 2. For example, at 30000 of 180000 ms it stores
        // 30000. At 180000 of 180000 ms it stores nothing.
        if (ServicePlayer.mainPlayer != null && ServicePlayer.mainPlayer.getDuration() > 0 && ServicePlayer.mainPlayer.getCurrentPosition() < ServicePlayer.mainPlayer.getDuration() && ServicePlayer.appContext != null && player.playState != 2){
            Log.d("ServicePlayer", "Save position tick");
            PreferenceStore preferencestore = PreferenceStore.getInstance(ServicePlayer.appContext);
            preferencestore.putInt("com.belnevo.musix.current_time", ServicePlayer.mainPlayer.getCurrentPosition());
            preferencestore.save();
        }
        if (player.progressHandler != null){
            player.progressHandler.postDelayed(this, 2000L);
        }
        return;
    }
    }

}
