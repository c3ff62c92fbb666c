/*
 * When run, recomputes track data at the current index and pushes a UI update.
 */
package com.belnevo.musix.player;

class PlayerStateUpdater
    implements Runnable {

    final ServicePlayer player;

    PlayerStateUpdater(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }

    public void run() {
        ServicePlayer.updateTrackData(player, player.currentIndex);
        player.sendUiUpdate();
    }
}
