/*
 * Positive-button handler of the first-launch dialog: it dismisses the dialog, then tells the
 * activity that it was closed.
 */
package com.belnevo.musix;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final FirstLaunchDialogTask task;

    DialogDismissListener(FirstLaunchDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.onFirstLaunchDialogClosed();
    }
}
