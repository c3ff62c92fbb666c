/*
 * Timer check run against the static mainPlayer. When a timer time is set, it compares isTimerPlay
 * with whether mainPlayer is playing and calls activeCallback directly, if there is one, with an
 * Integer pair as the message object. Every path ends by cancelling the timer and clearing
 * timerRunnable, so each instance acts once.
 */
package com.belnevo.musix.player;

import android.os.Message;
import android.util.Log;

class TimerPlayHandler implements Runnable {

    final ServicePlayer player;

    TimerPlayHandler(ServicePlayer context) {
        player = context;
    }

    @Override
    public void run() {

        boolean timerPlay = player.isTimerPlay();

        if (player.getTimerTime() > 0) {

            Log.d("ServicePlayerTimer", "timerPlay=" + timerPlay
                    + "; isPlaying=" + player.isPlaying() + "; SongIndex=" + player.currentIndex);

            synchronized (ServicePlayer.playerLock) {

                // If timerPlay is set while mainPlayer is not playing, it sends {1, 0}. If
                // timerPlay is clear while mainPlayer is playing, it sends {2, 0}. Any other
                // combination sends nothing.
                if (timerPlay && !ServicePlayer.mainPlayer.isPlaying()) {
                    if (ServicePlayer.activeCallback != null) {
                        Message msg = new Message();
                        msg.obj = new Integer[] {1, 0};
                        ServicePlayer.activeCallback.handleMessage(msg);
                    }
                    player.cancelTimer();
                    player.timerRunnable = null;
                    return;
                }

                if (!timerPlay && ServicePlayer.mainPlayer.isPlaying()) {
                    if (ServicePlayer.activeCallback != null) {
                        Message msg = new Message();
                        msg.obj = new Integer[] {2, 0};
                        ServicePlayer.activeCallback.handleMessage(msg);
                    }
                }
            }
        }
        player.cancelTimer();
        player.timerRunnable = null;
    }
}
