/*
 * Handles a message by launching the square window on mainHandler. When pendingCommand is zero or
 * more, the launch waits that many milliseconds; when it is negative, the launch runs at once.
 */
package com.belnevo.musix.player;

import android.os.Message;

class SquareWindowHandler
    implements android.os.Handler.Callback
{

    final ServicePlayer player;

    SquareWindowHandler(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }

    public boolean handleMessage(Message message)
    {
        Runnable runnable = new SquareWindowLauncher(this);
        if (player.pendingCommand >= 0)
            player.mainHandler.postDelayed(runnable, player.pendingCommand);
        else
            runnable.run();

        // Returning false leaves the message to the Handler's own handleMessage as well.
        return false;
    }
}
