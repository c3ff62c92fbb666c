/*
 * Handles back-button clicks. Only the button of the current layout acts. It goes back through the
 * back stack when there is one, and otherwise navigates up.
 */
package com.belnevo.musix;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
	final ActivityMain activity;

	BackButtonClickListener(ActivityMain main) {
		this.activity = main;
	}

	public void onClick(View view) {
		if ((ActivityMain.isAlternateLayout && view == ActivityMain.backButton) || (!ActivityMain.isAlternateLayout && view == ActivityMain.backButtonAlt)) {
			return;
		}
		if (ActivityMain.hasBackStack()) {
			this.activity.onBackPressed();
		} else {
			this.activity.navigateUp();
		}
	}
}
