/*
 * Under playerLock, loads the soundUri of the current playlist entry into the main player and
 * starts an async prepare. Unlike DataSourcePreparer, its listener marks the player ready without
 * refreshing track data or the UI.
 */
package com.belnevo.musix.player;

import java.io.IOException;
import java.util.HashMap;

class SecondaryDataSourcePreparer
    implements Runnable {

    public void run() {
        synchronized (ServicePlayer.playerLock) {
            try {
                player.isSilentPlayerReady = false;
                ServicePlayer.mainPlayer.setDataSource((String) ((HashMap)player.playlist.get(player.currentIndex)).get("soundUri"));
                ServicePlayer.mainPlayer.prepareAsync();
                ServicePlayer.mainPlayer.setOnPreparedListener(new SecondaryPreparedListener(this));
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
    }

    SecondaryDataSourcePreparer(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }

    final ServicePlayer player;
}
