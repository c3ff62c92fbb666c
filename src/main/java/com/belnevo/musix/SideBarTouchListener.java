/*
 * Touch handler for the active layout's next button that ends a long press. It acts outside the
 * state of viewMode 1 with no back stack, or whenever a long press is active. On lift or cancel it
 * stops any seek in the player service, asks for the playback state, and cancels and clears the
 * long-press timer. It always returns false, so the view's own click and long-click handling still
 * gets the event.
 */
package com.belnevo.musix;

import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class SideBarTouchListener implements View.OnTouchListener {
	final ActivityMain activity;

	SideBarTouchListener(ActivityMain main) {
		this.activity = main;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if ((ActivityMain.isAlternateLayout && v == ActivityMain.nextButton) || (!ActivityMain.isAlternateLayout && v == ActivityMain.nextButtonAlt)) {
			return false;
		}
		if (ActivityMain.viewMode != 1 || ActivityMain.hasBackStack() || this.activity.longPressActive) {
			// Masking with ACTION_MASK keeps only the action code. ACTION_UP and ACTION_CANCEL end
			// any seek, stop the long-press timer and reset its count.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					Log.i("sideBar", " MotionEvent.ACTION_UP = ");
					try {
						// Skipped when the activity is not bound to the player service.
						if (ActivityMain.playerService != null) {
							ActivityMain.playerService.stopSeek();
							ActivityMain.playerService.getPlaybackState();
						}
					} catch (RemoteException e) {
						// A failed remote call is reported through onServiceError, and the timer
						// is still cleaned up below.
						e.printStackTrace();
						ActivityMain.onServiceError();
					}

					if (this.activity.longPressActive) {
						this.activity.longPressActive = false;
						// The count is reset only when a timer existed, so the next long press
						// counts its ticks from zero.
						if (this.activity.longPressTimer != null) {
							this.activity.longPressTimer.cancel();
							this.activity.longPressTimer = null;
							this.activity.longPressCount = 0;
						}
						return false;
					}
					break;
			}
			return false;
		}
		return false;
	}
}
