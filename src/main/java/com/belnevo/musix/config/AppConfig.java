package com.belnevo.musix.config;

/** Version codes this build knows: the release before it and its own (the manifest's versionCode). */
public final class AppConfig {

    private static final int LAST_VERSION = 1;
    private static final int CURRENT_VERSION = 1;

    private static AppConfig instance;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    public int getLastVersion() {
        return LAST_VERSION;
    }

    public int getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
