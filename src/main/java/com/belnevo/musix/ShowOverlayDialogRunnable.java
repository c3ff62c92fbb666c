/*
 * Shows a new OverlayAskDialog through the shared fragment manager under a fixed tag; the stored
 * activity is not read here.
 */
package com.belnevo.musix;

import com.belnevo.musix.dialog.OverlayAskDialog;

class ShowOverlayDialogRunnable implements Runnable {
    final ActivityMain activity;

    ShowOverlayDialogRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OverlayAskDialog dialog = new OverlayAskDialog();
        dialog.showDialog(ActivityMain.fragmentManager, "tag_overlay_ask_dialog");
    }
}
