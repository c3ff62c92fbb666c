package com.belnevo.musix;

/**
 * Constants shared by the screens, the service and the widgets: preference keys, the preferences
 * file and the broadcast actions. Getters that name the same broadcast return the same action.
 */
public final class AppConstants {

    /** Build flavour, reported by the service. */
    public static final int FLAVOR = 0;

    /** Whether the app runs under its main package name (set by the service). */
    public static boolean isMainPackage = true;

    public static final String EXTRA_GLOBAL_SETTING = "com.belnevo.musix.global_setting";
    public static final int DEFAULT_GLOBAL_SETTING = 0;

    // Keys in the preferences file
    public static final String OPTION_KEY = "option_enabled";
    /** Skin package; written by the skin dialog and by the service, read at the service's start. */
    public static final String RESOURCE_PACKAGE_KEY = "skin_package";
    public static final String KEY_SKIN_PACKAGE = RESOURCE_PACKAGE_KEY;
    public static final String KEY_EFFECTS_ENABLED = "audio_effects_enabled";
    public static final String KEY_AUDIO_FOCUS_MODE = "audio_focus_mode";
    public static final String KEY_SCREEN_ROTATION = "screen_rotation";
    public static final String PREF_HUD_NOTIFICATION = "hud_notification";
    public static final String PREF_NOTIF_TEXT_COLOR = "notification_text_color";
    public static final String PREF_NOTIF_TITLE_COLOR = "notification_title_color";

    /** One file for the settings screen, the service and the widgets (the settings screen's default file). */
    private static final String PREFERENCES_NAME = "com.belnevo.musix_preferences";

    private static final String ACTION_SERVICE_COMMAND = "com.belnevo.musix.service_command";
    private static final String ACTION_TRACK_DATA = "com.belnevo.musix.track_data";
    private static final String ACTION_COVER_LOADED = "com.belnevo.musix.cover_loaded";
    private static final String ACTION_UPDATE_WIDGET = "com.belnevo.musix.update_widget";
    private static final String ACTION_UPDATE_COVER = "com.belnevo.musix.update_cover";
    private static final String ACTION_UPDATE_PROGRESS = "com.belnevo.musix.update_progress";
    private static final String ACTION_WIDGET_EVENT = "com.belnevo.musix.widget_event";
    private static final String ACTION_UI_UPDATE = "com.belnevo.musix.broadcastreceiverUIupdate";
    /** The screens' manifest receiver of ACTION_UI_UPDATE. */
    private static final String UI_UPDATE_RECEIVER = "com.belnevo.musix.PlayerHost";

    private AppConstants() {
    }

    public static String getPreferencesName() {
        return PREFERENCES_NAME;
    }

    public static String getPrefsName() {
        return PREFERENCES_NAME;
    }

    /** Commands to the service (notification and widget buttons). */
    public static String getServiceCommandAction() {
        return ACTION_SERVICE_COMMAND;
    }

    public static String getActionCommand() {
        return ACTION_SERVICE_COMMAND;
    }

    /** The service's broadcast of the current track's data. */
    public static String getTrackDataAction() {
        return ACTION_TRACK_DATA;
    }

    public static String getPlayingStateAction() {
        return ACTION_TRACK_DATA;
    }

    public static String playbackInfoAction() {
        return ACTION_TRACK_DATA;
    }

    /** Sent when the artwork has loaded. */
    public static String getBroadcastAction() {
        return ACTION_COVER_LOADED;
    }

    public static String getCoverLoadedAction() {
        return ACTION_COVER_LOADED;
    }

    /** Cover update for the home-screen widgets. */
    public static String getWidgetAction() {
        return ACTION_UPDATE_COVER;
    }

    public static String getActionUpdateCover() {
        return ACTION_UPDATE_COVER;
    }

    /** Track data re-aimed at the home-screen widgets. */
    public static String getWidgetUpdateAction() {
        return ACTION_UPDATE_WIDGET;
    }

    public static String getActionUpdateWidget() {
        return ACTION_UPDATE_WIDGET;
    }

    public static String getActionUpdateProgress() {
        return ACTION_UPDATE_PROGRESS;
    }

    public static String getActionWidgetEvent() {
        return ACTION_WIDGET_EVENT;
    }

    /** Play state and library changes for the screens; code 3 also makes the service exit. */
    public static String getUiUpdateAction() {
        return ACTION_UI_UPDATE;
    }

    public static String getUiUpdateReceiverClass() {
        return UI_UPDATE_RECEIVER;
    }

    public static String getUiUpdateReceiver() {
        return UI_UPDATE_RECEIVER;
    }

    public static String getHandlerThreadName() {
        return "com.belnevo.musix.player";
    }
}
