/*
 * Timer task run every 200 ms on the Timer's thread. Each tick adds one to longPressCount and
 * steps the activity forward once.
 */
package com.belnevo.musix;

import android.util.Log;

import java.util.TimerTask;

class SideBarScrollTask extends TimerTask {
	final SideBarLongClickListener listener;

	SideBarScrollTask(SideBarLongClickListener sideBarLongClickListener) {
		this.listener = sideBarLongClickListener;
	}

	public void run() {
		this.listener.activity.longPressCount++;
		Log.i("sideBar", "count = " + this.listener.activity.longPressCount);
		this.listener.activity.stepForward();
	}
}
