/*
 * Selects the stored position in the current NowPlayingView for the playing playlist, passing -1
 * as the last argument.
 */
package com.belnevo.musix;

import com.belnevo.musix.turn.NowPlayingView;

final class TurnRunnable implements Runnable {
    final int position;

    TurnRunnable(int position) {
        this.position = position;
    }

    @Override
    public void run() {
        NowPlayingView.select(NowPlayingView.current, ActivityMain.playingPlaylist, this.position, -1);
    }
}
