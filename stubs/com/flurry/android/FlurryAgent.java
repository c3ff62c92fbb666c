// Stand-in for the Flurry analytics SDK (an outside analytics service that can't be had here).
// It sends nothing: events are only written to the log.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d("FlurryAgent", eventId + " " + parameters);
    }
}
