/*
 * Dialog button handler that calls the activity's reloadActivity on any click; the dialog and
 * button index are not read.
 */
package com.belnevo.musix;

import android.content.DialogInterface;

class ActivityReloadClickListener implements DialogInterface.OnClickListener {
    final ActivityMain activity;

    ActivityReloadClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reloadActivity();
    }
}
