/*
 * Shows the one-time help dialog on first launch. It polls through the given handler every 100 ms
 * until the activity is visible. It then clears the first-launch preference, inflates and styles
 * the help layout, and shows a themed dialog whose single button runs DialogDismissListener.
 */
package com.belnevo.musix;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.belnevo.musix.dialogs.ThemedDialogs;
import com.belnevo.musix.preference.AppPreferences;

/**
 * Runnable: show first-launch dialog
 */
class FirstLaunchDialogTask implements Runnable {
    final ActivityMain activity;
    final Handler handler;

    FirstLaunchDialogTask(ActivityMain activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Reposts itself instead of showing a dialog over a hidden activity, and keeps retrying
        // with no limit until the activity becomes visible.
        if (!ActivityMain.isActivityVisible) {
            handler.postDelayed(this, 100);
            return;
        }

        // The flag is cleared before the dialog shows, so it is not offered again even if the user
        // never confirms it.
        AppPreferences.getInstance(ActivityMain.instance).putBoolean(
                "musix_first_launch", false);
        LayoutInflater layoutInflater = (LayoutInflater) ActivityMain.instance
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(
                ResourceHelper.getLayoutId("help_dialog_view"), null, true);
        FontTextView header_tv = (FontTextView) view.findViewById(ResourceHelper.getViewId("header_tv"));
        header_tv.setText(activity.getResources().getString(ResourceHelper.getStringId("first_launch_title")));
        FontTextView help_tv = (FontTextView) view.findViewById(ResourceHelper.getViewId("help_text_tv"));
        help_tv.setText(activity.getResources().getString(ResourceHelper.getStringId("first_launch_text")));
        FontStyler.applyStyle(header_tv, "DialogHelpHeadText");
        FontStyler.applyStyle(help_tv, "DialogNormalText");

        // The dialog is not cancelable, so back presses and outside taps leave it open; only the
        // positive button closes it and reports the close.
        new ThemedDialogs.Builder(ActivityMain.instance)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(
                        activity.getResources().getString(ResourceHelper.getStringId("first_launch_ok")),
                        new DialogDismissListener(this))
                .create().show();
    }
}
