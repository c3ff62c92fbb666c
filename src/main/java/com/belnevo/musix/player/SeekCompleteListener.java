/*
 * One-shot seek callback that works under playerLock. It schedules the crossfade if crossFadeOn is
 * set, runs the optional follow-up, then unregisters itself so later seeks don't reach it.
 */
package com.belnevo.musix.player;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final ServicePlayer player;
    final Runnable onComplete;

    SeekCompleteListener(ServicePlayer context, Runnable runnable) {
        player = context;
        onComplete = runnable;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        synchronized (ServicePlayer.playerLock) {
            if (player.crossFadeOn) {
                player.scheduleCrossFade();
            }
            if (onComplete != null) onComplete.run();
            mp.setOnSeekCompleteListener(null);
        }
    }
}
