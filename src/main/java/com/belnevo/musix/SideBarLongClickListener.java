/*
 * Long-press handler for the active layout's next button, acting only when the current playlist
 * has entries. It either starts a 200 ms Timer that steps forward, saving the current position
 * first, or, when viewMode is 1 with no back stack, runs the activity's BackgroundTask once. Any
 * exception in these branches is printed, and the press is still consumed.
 */
package com.belnevo.musix;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

class SideBarLongClickListener implements View.OnLongClickListener {
	final ActivityMain activity;

	SideBarLongClickListener(ActivityMain main) {
		this.activity = main;
	}

	private void startLoadTask() {
		// BackgroundTask is an inner class of the activity, so it is created through the activity
		// and run with no parameters.
		this.activity.new BackgroundTask().execute(new Void[0]);
	}

	public boolean onLongClick(View v) {
		if ((ActivityMain.isAlternateLayout && v == ActivityMain.nextButton) || (!ActivityMain.isAlternateLayout && v == ActivityMain.nextButtonAlt)) {
			return false;
		}
		// A missing or empty current playlist consumes the press without doing anything.
		if (ActivityMain.playlistMap == null || ActivityMain.playlistMap.get(Integer.valueOf(ActivityMain.currentPlaylistId)) == null || ((ArrayList) ActivityMain.playlistMap.get(Integer.valueOf(ActivityMain.currentPlaylistId))).size() == 0) {
			return true;
		}
		Log.i("sideBar", "longClock = ");
		try {
			// With the overlay shown, a Timer steps forward every 200 ms,
			// starting now, on its own thread until the touch listener cancels it.
			if (ActivityMain.overlayView.getVisibility() == View.VISIBLE) {
				this.activity.longPressActive = true;
				this.activity.longPressStartPosition = ActivityMain.currentPosition;
				this.activity.longPressTimer = new Timer();
				this.activity.longPressTimer.schedule(new SideBarScrollTask(this), 0, 200);
			} else if (ActivityMain.viewMode == 1 && !ActivityMain.hasBackStack()) {
				startLoadTask();

			} else {
				this.activity.longPressActive = true;
				this.activity.longPressStartPosition = ActivityMain.currentPosition;

				this.activity.longPressTimer = new Timer();
				this.activity.longPressTimer.schedule(new SideBarScrollTurnTask(this), 0, 200);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
