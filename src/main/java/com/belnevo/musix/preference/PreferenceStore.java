package com.belnevo.musix.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belnevo.musix.AppConstants;

/**
 * The app's preferences file (AppConstants.getPreferencesName()), shared by the service, the
 * screens and the widgets. Each put is visible at once and written to disk in the background;
 * commit() waits for the disk.
 */
public class PreferenceStore {

    private static PreferenceStore instance;
    static AppPreferences appPreferences;

    final SharedPreferences prefs;

    PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(AppConstants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null)
            instance = new PreferenceStore(context);
        return instance;
    }

    /** Drops the singletons (this and AppPreferences), so the next getInstance reads the file again. */
    public static synchronized void clearInstance() {
        instance = null;
        appPreferences = null;
    }

    public int get(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** A null value removes the key. */
    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** Writes every pending value to disk and waits for it. */
    public boolean commit() {
        return prefs.edit().commit();
    }

    /** Writes every pending value to disk in the background. */
    public void apply() {
        prefs.edit().apply();
    }

    public void save() {
        apply();
    }

    /** Runs the task later on the main thread, after the writes queued before it. */
    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
