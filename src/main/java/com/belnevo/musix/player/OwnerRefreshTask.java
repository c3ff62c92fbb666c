/*
 * Refreshes track data for the current index and sends a UI update. It reaches the service through
 * the PlaylistAdvanceRunnable that owns it.
 */
package com.belnevo.musix.player;

class OwnerRefreshTask implements Runnable {
    final PlaylistAdvanceRunnable owner;

    OwnerRefreshTask(PlaylistAdvanceRunnable playlistadvancerunnable) {
        owner = playlistadvancerunnable;
    }

    public void run() {
        ServicePlayer.updateTrackData(owner.player, owner.player.currentIndex);
        owner.player.sendUiUpdate();
    }
}
