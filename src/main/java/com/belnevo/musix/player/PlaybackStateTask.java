/*
 * Calls playWithFade on the service with the flag true and the value given at construction.
 */
package com.belnevo.musix.player;

class PlaybackStateTask
    implements Runnable
{

    final ServicePlayer player;
    final int value;

    PlaybackStateTask(ServicePlayer serviceplayer, int i)
    {
        player = serviceplayer;
        value = i;
    }

    public void run()
    {
    	ServicePlayer.playWithFade(player, true, value);
    }
}
