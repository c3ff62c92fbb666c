/*
 * Starts playback under playerLock once a prepared player has seeked to the saved position. It
 * attaches the completion listener unless crossfade is on, starts the player and posts
 * ControlEnabledUpdater 500 ms later. It then reports the start through a Bluetooth broadcast and
 * a playback report; trackSwitched and playlistDirty choose which kind. After that it brings up
 * the visualizer, broadcasts a UI update and updates the playback state. It starts the periodic
 * handler if none exists and clears trackChanging. preparedPlayer gets the listener and supplies
 * positions; player is the one started.
 */
package com.belnevo.musix.player;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnevo.musix.AppConstants;
import com.belnevo.musix.playbackreport.PlaybackReporter;

class PlaybackStartTask
    implements Runnable
{

    public void run()
    {
      synchronized (ServicePlayer.playerLock)
      {
          // With crossfade on, the service is not registered as completion listener here.
          if(!listener.player.crossFadeOn) {
            preparedPlayer.setOnCompletionListener(listener.player);
          }
          Log.i("ServicePlayer", "Seeked to position, starting playback");
          listener.player.playingFallback = true;
          (new Handler(Looper.getMainLooper())).postDelayed(new ControlEnabledUpdater(this), 500L);
          player.start();
          Log.i("ServicePlayer", "Started playback");
          listener.player.playState = 1;

           if(listener.player.mediaControlClient != null){
               listener.player.mediaControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
           }

           // Three cases are checked in order. A switched track sends metachanged with report kind
           // 0. Otherwise a dirty playlist sends queuechanged, also with kind 0. Otherwise
           // playstatechanged is sent with kind 1.
           if (listener.player.trackSwitched)
           {
               ServicePlayer.bluetoothNotifyChange(listener.player, "com.android.music.metachanged", 1);
               PlaybackReporter.getInstance(ServicePlayer.appContext).report(0, listener.player.getArtistName(), listener.player.getAlbumName(), listener.player.getTrackName(), listener.player.getTrackTime(), preparedPlayer.getCurrentPosition());
           } else
           if (listener.player.playlistDirty)
           {
               ServicePlayer.bluetoothNotifyChange(listener.player, "com.android.music.queuechanged", 1);
               PlaybackReporter.getInstance(ServicePlayer.appContext).report(0, listener.player.getArtistName(), listener.player.getAlbumName(), listener.player.getTrackName(), listener.player.getTrackTime(), preparedPlayer.getCurrentPosition());
           } else
           {
               ServicePlayer.bluetoothNotifyChange(listener.player, "com.android.music.playstatechanged", 1);
               PlaybackReporter.getInstance(ServicePlayer.appContext).report(1, listener.player.getArtistName(), listener.player.getAlbumName(), listener.player.getTrackName(), listener.player.getTrackTime(), preparedPlayer.getCurrentPosition());
           }
           // Both flags are cleared, so the next start falls to the playstatechanged case unless
           // one of them is set again.
           listener.player.trackSwitched = false;
           listener.player.playlistDirty = false;

           // The visualizer is skipped while idle or when bit 256 of visFlags is set. For example,
           // visFlags 0x104 has that bit, so the visualizer is left alone.
           if(!ServicePlayer.idle && (listener.player.visFlags & 256) == 0){
               try {
                   if(ServicePlayer.visualizer == null) {
                       listener.player.restartVisualizer();
                   }else{
                       ServicePlayer.visualizer.setEnabled(true);
                   }
               } catch (IllegalStateException ex) {
                   ex.printStackTrace();
                   ServicePlayer.visualizer = null;
                   listener.player.restartVisualizer();
               }
           }
           ServicePlayer.updateTrackData(listener.player, listener.player.currentIndex);
           try{
            Intent intent = new Intent(AppConstants.getUiUpdateAction());
            intent.setComponent(new ComponentName(ServicePlayer.appContext, AppConstants.getUiUpdateReceiver()));
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.position", listener.player.currentIndex);
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.action", 1);
            intent.putExtra("com.belnevo.musix.broadcastreceiverUIupdate.position.rowid", listener.player.getCurrentTrackRowId());
            listener.player.sendBroadcast(intent);
           }catch(Exception ex)
           {
               ex.printStackTrace();
           }
	       listener.player.updatePlaybackState();

           // The handler is created only when progressHandler is null, so repeated starts do not
           // post lowMemoryRunnable again. It runs after 2 s.
           if (listener.player.progressHandler == null)
           {
               listener.player.progressHandler = new Handler();
               listener.player.progressHandler.postDelayed(listener.player.lowMemoryRunnable, 2000L);
           }
           listener.player.trackChanging = false;
        }
    }

    final PreparedSeekListener listener;
    final MediaPlayer preparedPlayer;
    final MediaPlayer player;

    PlaybackStartTask(PreparedSeekListener preparedseeklistener, MediaPlayer prepared, MediaPlayer toStart)
    {
        listener = preparedseeklistener;
        preparedPlayer = prepared;
        player = toStart;

    }
}
