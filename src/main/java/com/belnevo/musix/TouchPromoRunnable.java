/*
 * Shows the TouchPromoDialog through the activity's support fragment manager under a fixed tag.
 * Any exception from building or showing it is printed and the dialog is skipped.
 */
package com.belnevo.musix;

import android.support.v4.app.FragmentManager;

import com.belnevo.musix.dialogs.TouchPromoDialog;

class TouchPromoRunnable implements Runnable {
    final ActivityMain activity;

    TouchPromoRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            TouchPromoDialog tpd = new TouchPromoDialog();
            tpd.show(fm, "fragment_dialog_toucher_promo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
