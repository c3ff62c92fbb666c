/*
 * Stores the skin chosen in the skin dialog and asks the playback service to apply it. The
 * preferences file comes from the activity of the runnable that showed the dialog and is opened in
 * multi-process mode.
 */
package com.belnevo.musix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.belnevo.musix.dialog.skin.SkinSelectDialog;

class SkinSelectCallback implements SkinSelectDialog.OnSkinSelectedListener {
    final ShowSkinDialogRunnable runnable;

    SkinSelectCallback(ShowSkinDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSkinSelected(String pkg) {
        SharedPreferences sharedPreferences = runnable.activity.getSharedPreferences(AppConstants.getPrefsName(),
                Context.MODE_MULTI_PROCESS);
        // the app's own package stands for the built-in skin
        if (ActivityMain.appContext.getPackageName().equals(pkg))
            sharedPreferences.edit().remove(AppConstants.KEY_SKIN_PACKAGE).apply();
        else {
            sharedPreferences.edit().putString(AppConstants.KEY_SKIN_PACKAGE, pkg).apply();
        }
        // The service is told to apply the package even when the preference was removed; with no
        // service only the preference changes, and a RemoteException is only printed.
        if (ActivityMain.service != null) {
            try {
                ActivityMain.service.applySkin(pkg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
