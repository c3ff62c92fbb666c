/*
 * Opens the options popup from the active layout's popup button. It sizes the popup to the width
 * of that layout's controls panel and passes the current viewMode. While popupShowing stays true,
 * further clicks do nothing.
 */
package com.belnevo.musix;

import android.view.View;
import android.widget.PopupWindow;

class PopupButtonClickListener implements View.OnClickListener {
	final ActivityMain activity;

	PopupButtonClickListener(ActivityMain main) {
		this.activity = main;
	}

	public void onClick(View view) {
		if ((ActivityMain.isAlternateLayout && view == ActivityMain.popupButton) || (!ActivityMain.isAlternateLayout && view == ActivityMain.popupButtonAlt)) {
			return;
		}
		if (!this.activity.popupShowing) {
			this.activity.popupShowing = true;
			this.activity.popupWindow = new PopupWindow();
			if (ActivityMain.isAlternateLayout) {
				// Width is right minus left of the active panel, so left 40 and right 400 give
				// 360. The last argument is 0.
				this.activity.showPopup(this.activity, this.activity.popupWindow, ActivityMain.viewMode, ActivityMain.controlsPanelAlt.getRight() - ActivityMain.controlsPanelAlt.getLeft(), 0);
			} else {
				this.activity.showPopup(this.activity, this.activity.popupWindow, ActivityMain.viewMode, ActivityMain.controlsPanel.getRight() - ActivityMain.controlsPanel.getLeft(), 0);
			}
		}
	}
}
