/*
 * Timer task run every 200 ms on the Timer's thread. Each tick adds one to longPressCount, steps
 * the activity backward once and refreshes the current now-playing view.
 */
package com.belnevo.musix;

import android.util.Log;

import com.belnevo.musix.turn.NowPlayingView;

import java.util.TimerTask;

class SecondarySideBarScrollTurnTask extends TimerTask {
	final SecondarySideBarLongClickListener listener;

	SecondarySideBarScrollTurnTask(SecondarySideBarLongClickListener secondarySideBarLongClickListener) {
		this.listener = secondarySideBarLongClickListener;
	}

	public void run() {
		this.listener.activity.longPressCount++;
		Log.i("sideBar", "count = " + this.listener.activity.longPressCount);
		this.listener.activity.stepBackward();
		NowPlayingView.current.refresh();
	}
}
