/*
 * Builds two parallel lists each time the dialog is created. packages holds package names and
 * names holds the labels shown. Both start with this app itself, labelled by the "skin_default"
 * string. Each installed application whose package name starts with this app's package plus
 * ".skin" is appended in the order the package manager returns them. A tap's index goes straight
 * into packages, so the two lists must keep the same length and order.
 */
package com.belnevo.musix.dialog.skin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.belnevo.musix.ResourceHelper;
import com.belnevo.musix.dialogs.ThemedDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's own look and every installed skin package (named "<app package>.skin..."); a tap
 * reports the chosen package.
 */
public class SkinSelectDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnSkinSelectedListener {
        void onSkinSelected(String pkg);
    }

    private OnSkinSelectedListener listener;
    private final List<String> packages = new ArrayList<String>();

    public void setOnSkinSelectedListener(OnSkinSelectedListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PackageManager pm = getActivity().getPackageManager();
        String own = getActivity().getPackageName();
        List<String> names = new ArrayList<String>();
        // The list is cleared because a recreated dialog rebuilds it and would otherwise repeat
        // entries.
        packages.clear();
        packages.add(own);
        names.add(getString(ResourceHelper.getStringId("skin_default")));
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.startsWith(own + ".skin")) {
                packages.add(info.packageName);
                names.add(String.valueOf(pm.getApplicationLabel(info)));
            }
        }
        return new ThemedDialogs.Builder(getActivity())
                .setTitle(ResourceHelper.getStringId("skin_select_title"))
                .setItems(names.toArray(new String[0]), this)
                .setNegativeButton(ResourceHelper.getStringId("alert_dialog_cancel"), null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null)
            listener.onSkinSelected(packages.get(which));
    }
}
