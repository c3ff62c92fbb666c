/*
 * Playback listener that, on any event, posts a message with obj 17 to ActivityMain.uiHandler when
 * that handler exists; it reads neither the event nor its owner.
 */
package com.belnevo.musix;

import android.os.Message;

class PrepareListCallback implements PlaybackStarter.PlaybackListener {
    final PrepareMusicListTask owner;

    PrepareListCallback(PrepareMusicListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int event) {
        if (ActivityMain.uiHandler != null) {
            Message msg = new Message();
            msg.obj = 17;
            ActivityMain.uiHandler.sendMessage(msg);
        }
    }
}
