/*
 * Long-press handler for the active layout's repeat button. When the current playlist has entries,
 * it starts a Timer that steps backward every 200 ms. With the overlay visible it uses the plain
 * task. Otherwise, unless viewMode is 1 with no back stack, it uses the task that also refreshes
 * the now-playing view. A timer stored in longPressTimer is cancelled on release or cancel by
 * SideBarTouchListener.
 */
package com.belnevo.musix;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

class SecondarySideBarLongClickListener implements View.OnLongClickListener {
	final ActivityMain activity;

	SecondarySideBarLongClickListener(ActivityMain main) {
		this.activity = main;
	}

	public boolean onLongClick(View v) {
		if ((ActivityMain.isAlternateLayout && v == ActivityMain.repeatButton) || (!ActivityMain.isAlternateLayout && v == ActivityMain.repeatButtonAlt)) {
			return false;
		}
		Log.i("sideBar", "longClock = ");
		try {
			// A missing or empty current playlist consumes the long press without starting
			// anything.
			if (ActivityMain.playlistMap == null || ActivityMain.playlistMap.get(Integer.valueOf(ActivityMain.currentPlaylistId)) == null || ((ArrayList) ActivityMain.playlistMap.get(Integer.valueOf(ActivityMain.currentPlaylistId))).size() == 0) {
				return true;
			}
			if (ActivityMain.overlayView.getVisibility() == View.VISIBLE) {
				this.activity.longPressActive = true;
				this.activity.longPressTimer = new Timer();
				// The first tick runs at once, then one every 200 ms on the Timer's own thread
				// rather than the UI thread.
				this.activity.longPressTimer.schedule(new SecondarySideBarScrollTask(this), 0, 200);
			} else if (ActivityMain.viewMode != 1 || ActivityMain.hasBackStack()) {
				this.activity.longPressActive = true;
				this.activity.longPressTimer = new Timer();

				this.activity.longPressTimer.schedule(new SecondarySideBarScrollTurnTask(this), 0, 200);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// true consumes the long press even when no branch started a timer, so no click follows
		// it.
		return true;
	}
}
