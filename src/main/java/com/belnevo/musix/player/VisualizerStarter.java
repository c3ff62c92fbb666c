package com.belnevo.musix.player;

import android.media.audiofx.Visualizer;

class VisualizerStarter
    implements Runnable
{

    final ServicePlayer player;

    VisualizerStarter(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    /**
     * Hands the current visualizer to a VisualizerReleaseTask and clears coverBytesA.
     * ServicePlayer.visualizer itself is not nulled here.
     */
    public void run()
    {
        synchronized (ServicePlayer.playerLock) {
            if(ServicePlayer.visualizer != null)
            {
                ServicePlayer.visualizerTask = new ServicePlayer.VisualizerReleaseTask();
                ServicePlayer.visualizerTask.execute(new Visualizer[] {
                    ServicePlayer.visualizer
                });
                player.coverBytesA = null;
            }
            return;
        }
    }
}
