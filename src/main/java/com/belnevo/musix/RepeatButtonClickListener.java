package com.belnevo.musix;

import android.view.View;

class RepeatButtonClickListener implements View.OnClickListener {
	final ActivityMain activity;

	RepeatButtonClickListener(ActivityMain main) {
		this.activity = main;
	}

	public void onClick(View v) {
		// Ignores the copy that belongs to the inactive layout.
		if ((ActivityMain.isAlternateLayout && v == ActivityMain.repeatButton) || (!ActivityMain.isAlternateLayout && v == ActivityMain.repeatButtonAlt)) {
			return;
		} else {
			ActivityMain.repeatButton.setEnabled(false);
			ActivityMain.repeatButtonAlt.setEnabled(false);
			// Outside the browser view, or with a back stack, repeat mode is toggled; otherwise
			// the browser handles it.
			if (ActivityMain.viewMode != 1 || ActivityMain.hasBackStack()) {
				this.activity.toggleRepeat();
			} else {
				this.activity.repeatInBrowser();
			}
			ActivityMain.repeatButton.setEnabled(true);
			ActivityMain.repeatButtonAlt.setEnabled(true);
			return;
		}
	}
}
