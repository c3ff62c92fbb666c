/*
 * Switches the tab host to the owner's playlist tab once the tab host exists and the activity is
 * in the foreground, otherwise reposting itself on the given handler every 100 ms.
 */
package com.belnevo.musix;

import android.os.Handler;

import com.belnevo.musix.turn.FragmentTurn;

class ForegroundTabSwitchRetry implements Runnable {
    final SearchMusicListTask owner;
    final Handler handler;

    ForegroundTabSwitchRetry(SearchMusicListTask owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        if ((FragmentTurn.tabHost != null) && ActivityMain.isForeground) {
            FragmentTurn.tabHost.setCurrentTab(FragmentTurn.tabIndexOf(owner.playlistIndex));
        } else {
            handler.postDelayed(this, 100);
        }
    }
}
