/*
 * Shows a new SkinSelectDialog through the shared fragment manager, registering a
 * SkinSelectCallback that reaches the activity through this runnable's activity field.
 */
package com.belnevo.musix;

import com.belnevo.musix.dialog.skin.SkinSelectDialog;

class ShowSkinDialogRunnable implements Runnable {
    final ActivityMain activity;

    ShowSkinDialogRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SkinSelectDialog dg = new SkinSelectDialog();
        dg.setOnSkinSelectedListener(new SkinSelectCallback(this));
        dg.showDialog(ActivityMain.fragmentManager, "tag_skin_select_dialog");
    }
}
