package com.belnevo.musix.player;

// Referenced classes of package com.belnevo.musix.player:
//            ServicePlayer

class PlaybackStopper
    implements Runnable {

    final ServicePlayer player;

    PlaybackStopper(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }

    /**
     * Only stops playback when run; nothing is started.
     */
    public void run() {
        player.stopPlayback();
    }
}
