/*
 * Clears the service player's actionLocked flag when run and holds no other state.
 */
package com.belnevo.musix.player;

class ActionUnlockTask
    implements Runnable
{

    final ServicePlayer player;

    ActionUnlockTask(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    public void run()
    {
                player.actionLocked = false;
    }
}
