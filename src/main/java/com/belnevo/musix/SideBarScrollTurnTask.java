/*
 * Timer task run every 200 ms on the Timer's thread. Each tick adds one to longPressCount, steps
 * the activity forward once and refreshes the now-playing view if one exists.
 */
package com.belnevo.musix;

import android.util.Log;

import com.belnevo.musix.turn.NowPlayingView;

import java.util.TimerTask;

class SideBarScrollTurnTask extends TimerTask {
	final SideBarLongClickListener listener;

	SideBarScrollTurnTask(SideBarLongClickListener sideBarLongClickListener) {
		this.listener = sideBarLongClickListener;
	}

	public void run() {
		this.listener.activity.longPressCount++;
		Log.i("sideBar", "count = " + this.listener.activity.longPressCount);
		this.listener.activity.stepForward();
		// The refresh is skipped when no now-playing view exists.
		if (NowPlayingView.current != null) {
			NowPlayingView.current.refresh();
		}
	}
}
