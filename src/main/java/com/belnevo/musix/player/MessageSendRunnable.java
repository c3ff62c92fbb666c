/*
 * Sends one message whose obj is the boxed integer 7 to the main activity's static handler, and
 * skips the send while that handler is null.
 */
package com.belnevo.musix.player;

import android.os.Message;

import com.belnevo.musix.ActivityMain;

class MessageSendRunnable implements Runnable {
    final PlaylistSwitchListener owner;

    MessageSendRunnable(PlaylistSwitchListener owner) {
        this.owner = owner;
    }

    public void run() {
        if (ActivityMain.mainHandler != null) {
            Message msg = new Message();
            msg.obj = 7;
            ActivityMain.mainHandler.sendMessage(msg);
        }
    }
}
