/*
 * Runs on the UI thread for one playback broadcast and copies its extras into the shared
 * FragmentPlayer track info: titles, times, duration, playlist name and position text. It tells
 * the service whether the player page is showing and refreshes progress or the paused state from
 * the service. It then sends a message holding 16 to the main handler, notifies the progress
 * handler when the track changes, and sets the favorites button. Everything except the vis_action
 * message needs a connected service, and any exception is logged and stops the rest.
 */
package com.belnevo.musix;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.dragndrop.Item;
import com.belnevo.musix.player.FragmentPlayer;

import java.util.ArrayList;

class PlaybackUiUpdater implements Runnable {
    final PlaybackIntentTask task;
    final String displayName;
    final String turnName;

    PlaybackUiUpdater(PlaybackIntentTask task, final String displayName, final String turnName) {
        this.task = task;
        this.displayName = displayName;
        this.turnName = turnName;
    }

    @Override
    public void run() {



        try {


            // A nonzero vis_action extra sends message 8 to the player handler when it exists,
            // even when no service is connected.
            if (task.intent.getIntExtra("com.belnevo.musix.vis_action", 0) != 0
                    && FragmentPlayer.playerHandler != null) {

                FragmentPlayer.playerHandler.sendEmptyMessage(8);
            }


            if (ActivityMain.service != null) {

                // The flag is set when page 1 is current and the activity visible, and cleared
                // when the activity is hidden; a visible activity on another page leaves it
                // unchanged.
                if ((ActivityMain.currentPage == 1) && (ActivityMain.isActivityVisible)) {
                    ActivityMain.service.setFragmentFlag(true);
                } else if (!ActivityMain.isActivityVisible) {
                    ActivityMain.service.setFragmentFlag(false);
                }

                FragmentPlayer.trackInfo.nextTrack = task.intent.getStringExtra("com.belnevo.musix.next_track");
                FragmentPlayer.trackInfo.title = task.intent.getStringExtra("com.belnevo.musix.title");
                FragmentPlayer.trackInfo.artist = task.intent.getStringExtra("com.belnevo.musix.artist");
                FragmentPlayer.trackInfo.album = task.intent.getStringExtra("com.belnevo.musix.album_name");
                // The library entry is found by the same data path the display name came from.
                FragmentPlayer.trackInfo.libraryEntry = AudioLibrary.getInstance(ActivityMain.instance).findByPath(
                        task.intent.getStringExtra("com.belnevo.musix.data"));


                if (ActivityMain.service != null) {
                    try {
                        // While playing, the service's live position is used; when paused, the
                        // broadcast's current_time extra is used, defaulting to 0.
                        if (ActivityMain.service.isPlaying()) {
                            int progress = ActivityMain.service.getPlaybackPosition();
                            FragmentPlayer.trackInfo.currentTimeText = AppUtils.formatTime(progress);
                            FragmentPlayer.trackInfo.currentTime = progress;
                            FragmentPlayer.updateProgress();
                        } else {
                            FragmentPlayer.trackInfo.currentTimeText = AppUtils.formatTime(task.intent.getIntExtra("com.belnevo.musix.current_time", 0));
                            FragmentPlayer.trackInfo.currentTime = task.intent.getIntExtra("com.belnevo.musix.current_time", 0);
                            FragmentPlayer.showPausedState(ActivityMain.appContext);
                        }
                    } catch (RemoteException e) {
                        Log.e("ServicePlayer:onReceive", "iService.isPlaying():::RROR:::" + e.toString());
                        ActivityMain.onServiceError();
                    }
                }


                FragmentPlayer.trackInfo.durationText = AppUtils.formatTime(task.intent.getIntExtra("com.belnevo.musix.duration", 0));
                FragmentPlayer.trackInfo.displayName = displayName;
                FragmentPlayer.trackInfo.duration = task.intent.getIntExtra("com.belnevo.musix.duration", 0);

                int turnId = task.intent.getIntExtra("com.belnevo.musix.turn_id", 0);
                // The playlist name is shown only when the broadcast playlist has items, otherwise
                // it is empty; if playlists holds nothing for the id, this line throws and the
                // outer catch ends the update.
                if (ActivityMain.playlists.get(turnId).size() > 0)
                {
                    FragmentPlayer.trackInfo.turnName = turnName;
                } else {
                    FragmentPlayer.trackInfo.turnName = "";
                }

                // The position is shown 1-based, so position 4 in a playlist_size of 12 becomes
                // "5/12"; a missing or zero size leaves it empty.
                if (task.intent.getIntExtra("com.belnevo.musix.playlist_size", 0) > 0) {
                    int currentPos = task.intent.getIntExtra("com.belnevo.musix.position", 0) + 1;
                    int total = task.intent.getIntExtra("com.belnevo.musix.playlist_size", 0);
                    FragmentPlayer.trackInfo.positionText = currentPos + "/" + total;
                } else {
                    FragmentPlayer.trackInfo.positionText = "";
                }

                if (ActivityMain.mainHandler != null) {
                    Message m = new Message();
                    m.obj = new int[]{16};
                    ActivityMain.mainHandler.sendMessage(m);
                }

                // The progress handler is notified only when the display name changes, so repeated
                // broadcasts for the same track do not resend the time and duration.
                if (!displayName.equals(task.receiver.activity.lastDisplayName)) {
                    if (FragmentPlayer.progressHandler != null)
                        FragmentPlayer.progressHandler.obtainMessage(0, FragmentPlayer.trackInfo.currentTime, FragmentPlayer.trackInfo.duration, FragmentPlayer.trackInfo.currentTimeText).sendToTarget();

                    task.receiver.activity.lastDisplayName = displayName;
                }


                // Looks up the item by currentTurnId and currentPosition, which PlaybackIntentTask
                // sets on its background thread.
                Item item = ActivityMain.playlists.get(ActivityMain.currentTurnId).get(ActivityMain.currentPosition);
                FavoriteChecker checker = new FavoriteChecker(ActivityMain.instance);

                // The favorites button is on when the item's path has an index of 0 or more in
                // playlist 1, and off otherwise.
                if (checker.indexOf(item.getPath(), ActivityMain.playlists.get(1)) >= 0)
                    FragmentPlayer.setFavoriteButton("button_favorites_on");
                else
                    FragmentPlayer.setFavoriteButton("button_favorites_off");

            }

        } catch (Exception e) {
            Log.e("ServicePlayer:onReceive", "iService:::ERROR:::" + e.toString());
        }
    }
}
