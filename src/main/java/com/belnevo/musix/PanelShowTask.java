/*
 * Makes the panel view visible and runs the shown callback only if the panel was not already
 * visible, then marks the panel as shown and its animation as finished.
 */
package com.belnevo.musix;

import android.view.View;

/**
 * Runnable: show panel view with animation
 */
final class PanelShowTask implements Runnable {

    @Override
    public void run() {
        if (ActivityMain.panelView.getVisibility() != View.VISIBLE) {
            ActivityMain.panelView.setVisibility(View.VISIBLE);
            if (ActivityMain.onPanelShown != null) {
                ActivityMain.onPanelShown.run();
            }
        }
        ActivityMain.panelShown = true;
        ActivityMain.panelAnimating = false;
    }
}
