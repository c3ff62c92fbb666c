/*
 * Switches the current playlist on a next or previous click. It starts from the current playlist's
 * position, or from id 0's position when the current one is not found. The next button steps
 * forward and any other view steps back, wrapping at both ends and skipping playlists with no
 * tracks. If the result differs from the current playlist, it shows that playlist, makes it
 * current and messages the main activity a second later.
 */
package com.belnevo.musix.player;

import android.os.Handler;
import android.view.View;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.turn.FragmentTurn;
import com.belnevo.musix.turn.NowPlayingView;

import java.util.ArrayList;

class PlaylistSwitchListener implements View.OnClickListener {
    final FragmentPlayer owner;

    PlaylistSwitchListener(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        int index = FragmentTurn.indexOf(ActivityMain.currentPlaylist);
        if (index < 0) {
            index = FragmentTurn.indexOf(0);
        }
        int attempts = 0;
        int size;
        try {
            // Step to the neighbouring playlist, skipping empty ones, at most once around
            while (true) {
                if (v == FragmentPlayer.nextButton) {
                    index++;
                    if (index >= FragmentTurn.playlists.size()) {
                        index = 0;
                    }
                } else if (--index < 0) {
                    index = FragmentTurn.playlists.size() - 1;
                }
                attempts++;
                // The loop stops at the first playlist with tracks, or after as many steps as
                // there are playlists. With three empty playlists it therefore stops after three
                // attempts.
                if (((ArrayList) ActivityMain.playlistTracks.get(FragmentTurn.playlists.get(index).getId())).size() > 0 || attempts >= FragmentTurn.playlists.size()) {
                    size = FragmentTurn.playlists.size();
                    break;
                }
            }
        } catch (Exception e) {
            // Any failed lookup, such as a playlist id with no track list or an empty playlist
            // list, ends the click with nothing changed.
            e.printStackTrace();
            return;
        }
        // When the loop used every attempt and found no playlist with tracks, it falls back to
        // index 0.
        if (attempts == size && ((ArrayList) ActivityMain.playlistTracks.get(FragmentTurn.playlists.get(index).getId())).size() == 0) {
            index = 0;
        }
        // If the search lands back on the current playlist, for example because it is the only one
        // with tracks, nothing is shown or sent.
        if (FragmentTurn.playlists.get(index).getId() != ActivityMain.currentPlaylist) {
            try {
                NowPlayingView.showPlaylist(owner.hostActivity(), FragmentTurn.playlists.get(index).getId(), 0);
                ActivityMain.currentPlaylist = FragmentTurn.playlists.get(index).getId();
                Handler handler = new Handler();
                handler.postDelayed(new MessageSendRunnable(this), 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
