/*
 * Keeps the scan state (message, percentage, label and counts) in fields and mirrors it into views
 * built in code when the dialog is created. Every setter except setTitle stores its value and
 * calls refresh. refresh does nothing while there are no views, so values set before the dialog is
 * built, or after its view is destroyed, are kept for the next onCreateDialog. finish fills the
 * bar, shows the done message and makes the dialog cancelable.
 */
package com.belnevo.musix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevo.musix.ResourceResolver;

/**
 * The library scan's progress: a message, a bar with its percentage and label, and the counts of
 * added and removed tracks. Values set before the dialog is shown are applied when it is built.
 */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * The title is only read in onCreateDialog. setTitle does not refresh, so a title set after
     * the dialog is built is not shown.
     */
    String title = "";
    String message = "";
    String progressLabel = "";
    int percentage;
    int addedCount;
    int removedCount;

    TextView messageView;
    ProgressBar progressBar;
    TextView progressView;
    TextView countsView;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
        refresh();
    }

    public void setProgressLabel(String label) {
        this.progressLabel = label;
        refresh();
    }

    /** The percentage as text, e.g. "40". */
    public void setPercentage(String percentage) {
        // Text that is not a whole number, such as "40%", throws NumberFormatException. With the
        // bar's max at 100, a value of 40 fills 40 percent of the bar.
        this.percentage = Integer.parseInt(percentage);
        refresh();
    }

    public void setAddedCount(int count) {
        this.addedCount = count;
        refresh();
    }

    public void setRemovedCount(int count) {
        this.removedCount = count;
        refresh();
    }

    /** The scan is over: the bar is full and the totals stay until the user closes the dialog. */
    public void finish(Context context) {
        percentage = 100;
        message = context.getString(ResourceResolver.getStringId("scan_done"));
        setCancelable(true);
        refresh();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // This is 16 dp of padding in pixels, for example 32 at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressView = new TextView(context);
        countsView = new TextView(context);
        layout.addView(messageView);
        layout.addView(progressBar);
        layout.addView(progressView);
        layout.addView(countsView);
        refresh();
        return new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setPositiveButton(android.R.string.ok, null).create();
    }

    void refresh() {
        // messageView stands for all four views: they are created together in onCreateDialog, and
        // onDestroyView clears this one.
        if (messageView == null) {
            return;
        }
        Context context = messageView.getContext();
        messageView.setText(message);
        progressBar.setProgress(percentage);
        // This shows, for example, "40%  " followed by the label, with two spaces between them.
        progressView.setText(percentage + "%  " + progressLabel);
        countsView.setText(context.getString(ResourceResolver.getStringId("scan_added"), addedCount)
                + "\n" + context.getString(ResourceResolver.getStringId("scan_removed"), removedCount));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messageView = null;
    }
}
