package com.belnevo.musix;

import android.os.Handler;
import android.os.Message;

import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.turn.NowPlayingView;

/**
 * The main handler's callback. Integer[] codes go to HandSwitchHandler and int[] codes to the
 * player page. A plain Integer asks the now-playing list to wait (22) or to show its new
 * content (17, and 7 after the player switched playlist).
 */
class MainMessageHandler implements Handler.Callback {
    final ActivityMain activity;
    final HandSwitchHandler handSwitchHandler;

    MainMessageHandler(ActivityMain activity) {
        this.activity = activity;
        this.handSwitchHandler = new HandSwitchHandler(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj instanceof Integer[]) {
            return handSwitchHandler.handleMessage(msg);
        }
        if (msg.obj instanceof int[]) {
            FragmentPlayer.onMessage(msg);
        } else if (msg.obj instanceof Integer) {
            int code = (Integer) msg.obj;
            if (NowPlayingView.listView != null)
                NowPlayingView.listView.setEnabled(code != 22);
            if (code != 22)
                NowPlayingView.refresh();
        }
        return true;
    }
}
