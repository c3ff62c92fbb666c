/*
 * Routes messages to the owner fragment by the first element of an int array carried in msg.obj,
 * so obj must be such an array. Code 16 refreshes the player and the sidebar play buttons, 18
 * refreshes the track info and 19 lays out the progress. Any other code is ignored but still
 * reported as handled.
 */
package com.belnevo.musix.player;

import android.os.Handler;
import android.os.Message;

class PlayerMessageHandler implements Handler.Callback {
    final FragmentPlayer owner;

    PlayerMessageHandler(FragmentPlayer owner) {
        this.owner = owner;
    }

    public boolean handleMessage(Message msg) {
        switch (((int[]) msg.obj)[0]) {
            case 16:
                owner.refreshPlayer();
                FragmentPlayer.updateSidebarPlayButtons(owner.hostActivity());
                break;
            case 18:
                owner.refreshTrackInfo();
                break;
            case 19:
                owner.layoutProgress();
                break;
        }
        return true;
    }
}
