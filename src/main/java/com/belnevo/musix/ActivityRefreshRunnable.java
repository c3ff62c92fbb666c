/*
 * Runnable that, when run, asks the main activity to refresh its views.
 */
package com.belnevo.musix;

class ActivityRefreshRunnable implements Runnable {
	final ActivityMain activity;

	ActivityRefreshRunnable(ActivityMain main) {
		this.activity = main;
	}

	public void run() {
		this.activity.refreshViews();
	}
}
