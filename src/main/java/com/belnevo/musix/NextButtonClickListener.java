/*
 * Handles next-button clicks from the active layout's button. Both next buttons are disabled while
 * the step runs. The step moves to the next track, except when viewMode is 1 with no back stack,
 * where it moves forward in the browser.
 */
package com.belnevo.musix;

import android.view.View;

class NextButtonClickListener implements View.OnClickListener {
	final ActivityMain activity;

	NextButtonClickListener(ActivityMain main) {
		this.activity = main;
	}

	public void onClick(View v) {
		if ((ActivityMain.isAlternateLayout && v == ActivityMain.nextButton) || (!ActivityMain.isAlternateLayout && v == ActivityMain.nextButtonAlt)) {
			return;
		} else {
			ActivityMain.nextButton.setEnabled(false);
			ActivityMain.nextButtonAlt.setEnabled(false);
			if (ActivityMain.viewMode != 1 || ActivityMain.hasBackStack()) {
				this.activity.nextTrack();
			} else {
				this.activity.nextInBrowser();
			}
			ActivityMain.nextButton.setEnabled(true);
			ActivityMain.nextButtonAlt.setEnabled(true);
			return;
		}
	}
}
