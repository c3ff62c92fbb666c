/*
 * Runnable that signals the now-playing list adapter to rebind after a playback broadcast.
 */
package com.belnevo.musix;

import com.belnevo.musix.turn.NowPlayingView;

class ListRefreshTask implements Runnable {
    final PlaybackIntentTask host;

    ListRefreshTask(PlaybackIntentTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        NowPlayingView.adapter.notifyDataSetChanged();
    }
}
