/*
 * Retires the old main player after a crossfade and rewires the callbacks. The main player is
 * stopped if playing, then reset. Completion and error callbacks are removed from the next player
 * and set on the main player. The visualizer is handed off and restarted on the current audio
 * session.
 */
package com.belnevo.musix.player;

import android.util.Log;

class CrossfadePlayerSwapper
    implements Runnable {

    final ServicePlayer player;

    CrossfadePlayerSwapper(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }

    public void run() {
        if(ServicePlayer.mainPlayer.isPlaying()){
            ServicePlayer.mainPlayer.stop();
        }
        ServicePlayer.mainPlayer.reset();
        ServicePlayer.nextPlayer.setOnCompletionListener(null);
        ServicePlayer.nextPlayer.setOnErrorListener(null);
        ServicePlayer.mainPlayer.setOnCompletionListener(player);
        ServicePlayer.mainPlayer.setOnErrorListener(player);
        // savedSession is set before the visualizer restart; the visualizer setup reads it.
        player.savedSession = player.getAudioSessionId();
        // The old visualizer is handed to a release task before restartVisualizer runs.
        new VisualizerStarter(player).run();
        player.restartVisualizer();
        Log.d("ServicePlayer", (new StringBuilder()).append("Crossfade scheduled swapped players, primary:").append(ServicePlayer.mainPlayer).toString());
    }
}
