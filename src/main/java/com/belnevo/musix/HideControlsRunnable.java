/*
 * When run, updates the activity's controls. Unless showBackButtons is set, it then hides the back
 * buttons of both layouts.
 */
package com.belnevo.musix;

import android.view.View;

class HideControlsRunnable implements Runnable {
	final ActivityMain activity;

	HideControlsRunnable(ActivityMain main) {
		this.activity = main;
	}

	public void run() {
		this.activity.updateControls();
		if (!ActivityMain.showBackButtons) {
			ActivityMain.backButton.setVisibility(View.GONE);
			ActivityMain.backButtonAlt.setVisibility(View.GONE);
		}
	}
}
