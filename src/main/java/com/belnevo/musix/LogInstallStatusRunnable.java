/*
 * Records one Flurry event named "aaargh" with two parameters, aaargh_free_user and
 * aaargh_fortunate_user. Each parameter is "Installed" when its flag is true and "Clean" when
 * false.
 */
package com.belnevo.musix;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class LogInstallStatusRunnable implements Runnable {
    final ActivityMain activity;
    final boolean isFreeUser;
    final boolean isFortunateUser;

    LogInstallStatusRunnable(ActivityMain activity, boolean isFreeUser, boolean isFortunateUser) {
        this.activity = activity;
        this.isFreeUser = isFreeUser;
        this.isFortunateUser = isFortunateUser;
    }

    @Override
    public void run() {
        Map<String, String> aaarghParams = new HashMap<>();
        if (isFreeUser) {
            aaarghParams.put("aaargh_free_user", "Installed");
        } else {
            aaarghParams.put("aaargh_free_user", "Clean");
        }
        if (isFortunateUser) {
            aaarghParams.put("aaargh_fortunate_user", "Installed");
        } else {
            aaarghParams.put("aaargh_fortunate_user", "Clean");
        }
        FlurryAgent.logEvent("aaargh", aaarghParams);
    }
}
