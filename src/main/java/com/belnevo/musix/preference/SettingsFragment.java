package com.belnevo.musix.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;

import com.belnevo.musix.AppConstants;
import com.belnevo.musix.R;
import com.belnevo.musix.ResourceHelper;

/**
 * The settings screen. Its rows write into the preferences file the service reads. It is shown
 * over the main screen on the activity's fragment back stack, so Back (or its top row) closes it.
 */
public class SettingsFragment extends PreferenceFragment {

    /** Opens the settings over the given activity's content. */
    public static void open(Activity activity) {
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettingsFragment(), "tag_settings")
                .addToBackStack("tag_settings").commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(AppConstants.getPreferencesName());
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_MULTI_PROCESS);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The main screen lies below: an opaque background keeps it from showing through.
        view.setBackgroundColor(ResourceHelper.getColor("settings_background"));
        view.setClickable(true);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if ("settings_back".equals(preference.getKey())) {
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }
}
