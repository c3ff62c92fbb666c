/*
 * Polls on the given handler every 10 ms until the main activity's playback service is set, then
 * starts the fragment's load task once, passing the fragment's animateOnLoad flag.
 */
package com.belnevo.musix.player;

import android.os.Handler;

import com.belnevo.musix.ActivityMain;

class TaskStartRunnable implements Runnable {
    final Handler handler;
    final FragmentPlayer owner;

    TaskStartRunnable(FragmentPlayer owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void run() {
        // Wait until the playback service is bound
        if (ActivityMain.playbackService != null) {
            owner.new LoadTask(FragmentPlayer.animateOnLoad).execute(new Void[0]);
        } else {
            handler.postDelayed(this, 10);
        }
    }
}
