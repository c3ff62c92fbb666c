package com.belnevo.musix.player;

class PlayerReleaser
    implements Runnable
{

    final ServicePlayer player;
    final VolumeTrackingMediaPlayer fadedPlayer;

    PlayerReleaser(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
        fadedPlayer = ServicePlayer.nextPlayer;
    }

    /**
     * Each release has its own try, so one failure does not skip the others. All three fields are
     * nulled afterwards, whether or not a release threw. When a later crossfade has swapped the
     * players again, the faded player already plays the newer track, and nothing is released.
     */
    public void run()
    {
        if(ServicePlayer.nextPlayer != fadedPlayer) return;
        if(ServicePlayer.nextPlayer != null){
            try {
                ServicePlayer.nextPlayer.release();
            } catch (Exception e) {
            }
        }

        if(player.bassBoostNext != null) {
            try {
                player.bassBoostNext.release();
            } catch (Exception e) {
            }
        }
        if(player.equalizerNext != null) {
            try {
                player.equalizerNext.release();
            } catch (Exception e) {
            }
        }
        ServicePlayer.nextPlayer = null;
        player.bassBoostNext = null;
        player.equalizerNext = null;
    }
}
