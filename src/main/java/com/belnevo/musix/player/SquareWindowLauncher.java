/*
 * Shows the square floating window only when the stand-out option is on, the app is not in the
 * foreground and the service is not preparing to exit. Errors from showing the window are printed.
 */
package com.belnevo.musix.player;

import com.belnevo.musix.standout.SquareWindow;
import com.belnevo.musix.standout.StandOutWindow;

class SquareWindowLauncher
    implements Runnable
{

    final SquareWindowHandler owner;

    SquareWindowLauncher(SquareWindowHandler squarewindowhandler)
    {
        owner = squarewindowhandler;
    }

    public void run()
    {
        if(owner.player.isStandOutEnabled() && owner.player.isAppInForeground() == false) {
           if(owner.player.prepareToExit == false){
               try {
                   StandOutWindow.show(ServicePlayer.appContext, SquareWindow.class, 0, owner.player.notificationHelper);
               } catch (Exception e)
               {
                   e.printStackTrace();
               }
           }
        }
    }


}
