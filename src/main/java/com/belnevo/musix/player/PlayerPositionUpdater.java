/*
 * Refreshes track data for the current index, then sends a UI update. It keeps no state of its
 * own.
 */
package com.belnevo.musix.player;

class PlayerPositionUpdater
    implements Runnable {

    final ServicePlayer player;

    PlayerPositionUpdater(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }

    public void run() {
        ServicePlayer.updateTrackData(player, player.currentIndex);
        player.sendUiUpdate();
    }
}
