/*
 * Dialog button handler that calls the activity's refreshActivity on any click, ignoring the
 * dialog and which button was pressed.
 */
package com.belnevo.musix;

import android.content.DialogInterface;

class ActivityRefreshClickListener implements DialogInterface.OnClickListener {
    final ActivityMain activity;

    ActivityRefreshClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.refreshActivity();
    }
}
