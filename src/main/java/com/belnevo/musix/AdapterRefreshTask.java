/*
 * Runnable that makes the shared now-playing list adapter rebind its rows by signalling that its
 * data changed.
 */
package com.belnevo.musix;

import com.belnevo.musix.turn.NowPlayingView;

/**
 * Runnable: refresh playlist adapter
 */
class AdapterRefreshTask implements Runnable {
    final PlayerHost host;

    AdapterRefreshTask(PlayerHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        NowPlayingView.adapter.notifyDataSetChanged();
    }
}
