/*
 * Updates track data for currentIndex first and sends the UI update after, so the UI sees the
 * refreshed data.
 */
package com.belnevo.musix.player;

class PlayerTrackUpdater
    implements Runnable {

    final ServicePlayer player;

    PlayerTrackUpdater(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }

    public void run() {
        ServicePlayer.updateTrackData(player, player.currentIndex);
        player.sendUiUpdate();
    }
}
