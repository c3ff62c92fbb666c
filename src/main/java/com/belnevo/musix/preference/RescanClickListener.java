package com.belnevo.musix.preference;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belnevo.musix.audiolib.MediaManager;

/**
 * Full rescan button: rebuilds the library with the progress dialog (flags 2: full rebuild, lists
 * refreshed at the end).
 */
class RescanClickListener implements View.OnClickListener {
    final RescanPreference preference;

    RescanClickListener(RescanPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        new MediaManager(preference.context).startScan((FragmentActivity) preference.context, 2);
    }
}
