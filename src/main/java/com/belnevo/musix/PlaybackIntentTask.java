/*
 * Handles a playback-info broadcast on a background thread. It reads the playlist, track,
 * album-art, duration and position extras and updates the shared ActivityMain playback fields. It
 * then posts UI work to the activity: the title and state refresh, album-art loading, the duration
 * display and the now-playing list refresh. An intent with any other action does nothing.
 */
package com.belnevo.musix;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.turn.NowPlayingView;

class PlaybackIntentTask extends AsyncTask<Void, Void, Void> {

    final PlaybackReceiver receiver;
    final Intent intent;

    PlaybackIntentTask(PlaybackReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d("AsyncTask", "ActivityMain 3122 start");


            try {
                // Any exception, including one from a null action, is logged and ends processing;
                // updates already made stay in place.
                if (intent.getAction().equals(AppConstants.playbackInfoAction())) {

                // The playlist id defaults to 0 when the extra is missing, and its name is looked
                // up in the audio library here, off the UI thread.
                int turnId = intent.getIntExtra("com.belnevo.musix.turn_id", 0);

                AudioLibrary dbHelper = AudioLibrary.getInstance(receiver.activity.getApplicationContext());
                final String turnName = dbHelper.getPlaylistName(turnId);

                // The display name and dataPath both come from the same data extra.
                final String displayName = FragmentPlayer.getDisplayName(intent.getStringExtra("com.belnevo.musix.data"));
                final String dataPath = intent.getStringExtra("com.belnevo.musix.data");
                final String albumImagePath = intent.getStringExtra("com.belnevo.musix.album_image");

                receiver.activity.runOnUiThread(new PlaybackUiUpdater(this, displayName, turnName));

                // Keeps the previous index so the list scroll below happens only when the position
                // actually changed.
                ActivityMain.previousSongIndex = ActivityMain.currentSongIndex;
                ActivityMain.currentSongIndex = intent.getIntExtra("com.belnevo.musix.position", 0);

                Log.i("ServicePlayer:onReceive", "currentSongIndex " + ActivityMain.currentSongIndex);


                receiver.activity.runOnUiThread(new AlbumArtPostTask(this, dataPath, albumImagePath));


                ActivityMain.nextTrack = intent.getStringExtra("com.belnevo.musix.next_track");

                // A negative duration is skipped and the last value kept; zero, which is also the
                // default for a missing extra, is applied.
                if (intent.getIntExtra("com.belnevo.musix.duration", 0) >= 0) {
                    ActivityMain.duration = intent.getIntExtra("com.belnevo.musix.duration", 0);
                    receiver.activity.runOnUiThread(new DurationUpdater(this));
                }



                try {
                    ActivityMain.currentTurnId = intent.getIntExtra("com.belnevo.musix.turn_id", 0);
                    ActivityMain.currentRowId = intent.getIntExtra("com.belnevo.musix.rowid", 0);
                } catch (Exception e) {
                    Log.e("ServicePlayer:onReceive", "KEY_ROWID:::ERROR:::" + e.toString());
                }

                // currentPosition mirrors currentSongIndex, and PlaybackUiUpdater uses it with
                // currentTurnId to find the current playlist item.
                ActivityMain.currentPosition = ActivityMain.currentSongIndex;

                Log.v("ServicePlayer:onReceive", "StartPlayer KEY_CURRENT_POSITION = "
                        + ActivityMain.currentPosition + "KEY_TURN_ID =" + ActivityMain.currentTurnId);


                // List work happens only once the now-playing adapter exists; TurnRunnable gets
                // the new index only when it changed.
                if (NowPlayingView.adapter != null) {
                    receiver.activity.runOnUiThread(new ListRefreshTask(this));
                    if (ActivityMain.currentSongIndex != ActivityMain.previousSongIndex)
                        receiver.activity.runOnUiThread(new TurnRunnable(ActivityMain.currentSongIndex));
                }
                }


            } catch (Exception e) {
                Log.e("ServicePlayer:onReceive", "ERROR:::" + e.toString());
                e.printStackTrace();
            }

        Log.d("AsyncTask", "ActivityMain 3122 end");
        return null;
    }


    /**
     * Does nothing, because all UI work is already posted from doInBackground.
     */
    protected void onPostExecute(final Void result) {

    }

}
