// Stand-in for the app's licence-server client: the licence server can't be had here.
// It always refuses: check() asks no one and isValid() is always false.
package com.belnevo.musix.session;

import android.content.Context;
import android.util.Log;

public class SessionChecker {
    private boolean valid = false;

    public SessionChecker(Context context, String key) {
    }

    public void check() {
        Log.d("SessionChecker", "no licence server: refused");
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }
}
