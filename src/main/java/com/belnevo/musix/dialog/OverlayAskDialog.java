/*
 * A dialog that explains the overlay permission. Its positive button starts the system screen for
 * managing that permission, scoped to this app's package. Cancel has no listener and only
 * dismisses. showDialog passes straight to DialogFragment.show.
 */
package com.belnevo.musix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.belnevo.musix.ResourceHelper;
import com.belnevo.musix.dialogs.ThemedDialogs;

/**
 * Asks for the "draw over other apps" permission the floating player window needs; OK opens the
 * system page that grants it.
 */
public class OverlayAskDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemedDialogs.Builder(getActivity())
                .setTitle(ResourceHelper.getStringId("overlay_ask_title"))
                .setMessage(ResourceHelper.getStringId("overlay_ask_text"))
                .setPositiveButton(ResourceHelper.getStringId("alert_dialog_ok"), this)
                .setNegativeButton(ResourceHelper.getStringId("alert_dialog_cancel"), null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI opens the settings screen on this app's own entry. This settings action
        // exists from Android 6.0 (API 23).
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName())));
    }
}
