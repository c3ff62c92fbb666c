/*
 * Under playerLock, loads the soundUri of the current playlist entry into the main player and
 * starts an async prepare. DataSourcePreparedListener handles completion.
 */
package com.belnevo.musix.player;

import java.io.IOException;
import java.util.HashMap;

class DataSourcePreparer
    implements Runnable {

    public void run() {

        synchronized (ServicePlayer.playerLock) {

            try {
                // The ready flag is cleared first and is set again only in onPrepared. If
                // setDataSource throws IOException, the error is only printed and the flag stays
                // false.
                player.isSilentPlayerReady = false;
                ServicePlayer.mainPlayer.setDataSource((String) ((HashMap)player.playlist.get(player.currentIndex)).get("soundUri"));
                ServicePlayer.mainPlayer.prepareAsync();
                ServicePlayer.mainPlayer.setOnPreparedListener(new DataSourcePreparedListener(this));
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
    }

    final ServicePlayer player;

    DataSourcePreparer(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }
}
