package com.belnevo.musix.preference;

import android.content.Context;

/** The screens' handle on the same preferences file as PreferenceStore. */
public class AppPreferences extends PreferenceStore {

    AppPreferences(Context context) {
        super(context);
    }

    public static AppPreferences getInstance(Context context) {
        synchronized (PreferenceStore.class) {
            if (appPreferences == null)
                appPreferences = new AppPreferences(context);
            return appPreferences;
        }
    }
}
