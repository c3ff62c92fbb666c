/*
 * Handles previous-button clicks from the active layout's button. Both previous buttons are
 * disabled while the step runs. The step goes to the previous track, except when viewMode is 1
 * with no back stack, where it steps back in the browser.
 */
package com.belnevo.musix;

import android.view.View;

class PreviousButtonClickListener implements View.OnClickListener {
	final ActivityMain activity;

	PreviousButtonClickListener(ActivityMain main) {
		this.activity = main;
	}

	public void onClick(View v) {
		if ((ActivityMain.isAlternateLayout && v == ActivityMain.prevButton) || (!ActivityMain.isAlternateLayout && v == ActivityMain.prevButtonAlt)) {
			return;
		} else {
			ActivityMain.prevButton.setEnabled(false);
			ActivityMain.prevButtonAlt.setEnabled(false);
			if (ActivityMain.viewMode != 1 || ActivityMain.hasBackStack()) {
				this.activity.previousTrack();
			} else {
				this.activity.previousInBrowser();
			}
			ActivityMain.prevButton.setEnabled(true);
			ActivityMain.prevButtonAlt.setEnabled(true);
			return;
		}
	}
}
