package com.belnevo.musix.player;

// Referenced classes of package com.belnevo.musix.player:
//            ServicePlayer

class PlayingFlagResetTask
    implements Runnable
{

    final ServicePlayer player;

    PlayingFlagResetTask(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    /**
     * Only clears actionLocked; no other state changes.
     */
    public void run()
    {
                player.actionLocked = false;
    }
}
