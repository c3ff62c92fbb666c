/*
 * Timer task run every 200 ms on the Timer's thread. Each tick adds one to longPressCount and
 * steps the activity backward once.
 */
package com.belnevo.musix;

import android.util.Log;

import java.util.TimerTask;

class SecondarySideBarScrollTask extends TimerTask {
	final SecondarySideBarLongClickListener listener;

	SecondarySideBarScrollTask(SecondarySideBarLongClickListener secondarySideBarLongClickListener) {
		this.listener = secondarySideBarLongClickListener;
	}

	public void run() {
		this.listener.activity.longPressCount++;
		Log.i("sideBar", "count = " + this.listener.activity.longPressCount);
		this.listener.activity.stepBackward();
	}
}
