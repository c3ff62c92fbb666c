/*
 * Sends UI-update broadcasts to the running main activity, chosen by their integer action extra;
 * with no activity instance the broadcast is ignored. Pause, stop and the list refresh are posted
 * to the UI thread as tasks that hold this receiver. The playing case sets the sidebar buttons
 * directly, and the exit case goes through the main handler.
 */
package com.belnevo.musix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belnevo.musix.audiolibscreen.LibraryScreen;
import com.belnevo.musix.player.FragmentPlayer;
import com.belnevo.musix.turn.NowPlayingView;

/**
 * The screens' receiver of the service's and the scan's UI updates (AppConstants names it):
 * action 0 paused, 1 playing, 2 stopped, 3 the service exits, 4 the library changed.
 */
public class PlayerHost extends BroadcastReceiver {
    /**
     * Taken again from ActivityMain.instance on each broadcast, before any task is posted.
     */
    ActivityMain activity;

    public PlayerHost() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity = ActivityMain.instance;
        if (activity == null)
            return;
        // A missing action extra reads as -1 and falls to default, which does nothing.
        switch (intent.getIntExtra("com.belnevo.musix.broadcastreceiverUIupdate.action", -1)) {
            case 0:
                activity.runOnUiThread(new ReceiverPauseTask(this));
                break;
            case 1:
                ActivityMain.primarySidebarPlayButton.setImage("sidebar_btn_pause");
                ActivityMain.secondarySidebarPlayButton.setImage("sidebar_btn_pause");
                FragmentPlayer.updateProgress();
                break;
            case 2:
                activity.runOnUiThread(new ReceiverStopTask(this));
                break;
            case 3:
                // Exit is sent as an Integer[] message, which MainMessageHandler routes to
                // HandSwitchHandler with code 24; it is skipped while no main handler exists.
                if (ActivityMain.mainHandler != null) {
                    Message msg = new Message();
                    msg.obj = new Integer[] { 24 };
                    ActivityMain.mainHandler.sendMessage(msg);
                }
                break;
            case 4:
                // The queue is reloaded only when this flag is set; the now-playing list and the
                // library still refresh either way.
                if (intent.getBooleanExtra("com.belnevo.musix.broadcastreceiverUIupdate.tracksUpdateServiceUpdate", false))
                    ActivityMain.refreshQueue();
                if (NowPlayingView.adapter != null)
                    activity.runOnUiThread(new AdapterRefreshTask(this));
                LibraryScreen.refresh(activity);
                break;
            default:
                break;
        }
    }
}
