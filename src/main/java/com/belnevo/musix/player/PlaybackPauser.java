/*
 * Under playerLock, pauses playback. It saves the main player's position as the seek point, pauses
 * that player, reports the pause and sends a Bluetooth play-state change. It also pauses the next
 * player if it is playing and cancels any pending crossfade completion. Finally it refreshes track
 * data, the playback state and the UI.
 */
package com.belnevo.musix.player;

import android.util.Log;

import com.belnevo.musix.playbackreport.PlaybackReporter;

class PlaybackPauser
    implements Runnable
{

    final ServicePlayer player;

    PlaybackPauser(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    public void run()
    {
        synchronized (ServicePlayer.playerLock) {
            if(ServicePlayer.mainPlayer != null) {
                // The position is read before pause so that a later prepare can seek back to it
                // through seekPosition.
                player.seekPosition = ServicePlayer.mainPlayer.getCurrentPosition();
                ServicePlayer.mainPlayer.pause();
                PlaybackReporter.getInstance(ServicePlayer.appContext).report(2, player.getArtistName(), player.getAlbumName(), player.getTrackName(), player.getTrackTime(), ServicePlayer.mainPlayer.getCurrentPosition());
                ServicePlayer.bluetoothNotifyChange(player, "com.android.music.playstatechanged", 2);
            }

            if(ServicePlayer.nextPlayer != null && ServicePlayer.nextPlayer.isPlaying()) {
                ServicePlayer.nextPlayer.pause();
            }

            // Cancels and clears the scheduled crossfade completion so it cannot fire while
            // playback is paused.
            if(player.crossFadeRunnable != null)
            {
                Log.d("ServicePlayer", (new StringBuilder()).append("Crossfade scheduled dismissed by pause - removing old at ").append(System.currentTimeMillis()).toString());
                RunnableScheduler.getInstance(ServicePlayer.appContext).cancel(player.crossFadeRunnable);
                player.crossFadeRunnable = null;
            }
            ServicePlayer.updateTrackData(player, player.currentIndex);
            player.updatePlaybackState();
            // actionLocked is released only after track data and the playback state are updated.
            player.actionLocked = false;
            player.sendUiUpdate();
        }
    }
}
