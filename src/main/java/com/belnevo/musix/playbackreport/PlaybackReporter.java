package com.belnevo.musix.playbackreport;

import android.content.Context;
import android.content.Intent;

import com.belnevo.musix.preference.PreferenceStore;

/**
 * Tells a scrobbler app about playback. The mode is the "scrobbler" setting: 1 sends the
 * scrobbler's play-state broadcast from here; 0 and 2 send nothing from here (the service itself
 * sends the com.android.music broadcasts unless the mode is 2).
 */
public class PlaybackReporter {
    private static PlaybackReporter instance;
    private final Context context;

    private PlaybackReporter(Context context) {
        this.context = context;
    }

    public static synchronized PlaybackReporter getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackReporter(context.getApplicationContext());
        }
        return instance;
    }

    public int getMode() {
        return PreferenceStore.getInstance(context).get("scrobbler", 0);
    }

    public void setMode(int mode) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.put("scrobbler", mode);
        store.apply();
    }

    /**
     * event: 0 a new track started, 1 playback resumed, 2 paused, 3 the track finished. Durations
     * and positions are in milliseconds.
     */
    public void report(int event, String artist, String album, String track, int duration, int position) {
        if (getMode() != 1) {
            return;
        }
        Intent intent = new Intent("com.adam.aslfms.notify.playstatechanged");
        intent.putExtra("state", event);
        intent.putExtra("app-name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        intent.putExtra("app-package", context.getPackageName());
        intent.putExtra("artist", artist);
        intent.putExtra("album", album);
        intent.putExtra("track", track);
        intent.putExtra("duration", duration / 1000);
        intent.putExtra("position", position / 1000);
        context.sendBroadcast(intent);
    }
}
