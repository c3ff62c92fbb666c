/*
 * Once resources are ready, paints the activity window's status bar and navigation bar with the
 * named theme colors; these window calls require API 21 or higher.
 */
package com.belnevo.musix;

import android.view.Window;

class SystemBarColorListener implements ResourceHelper.ReadyListener {
    final ActivityMain activity;

    SystemBarColorListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        Window window = activity.getWindow();
        window.setStatusBarColor(ResourceHelper.getColor("status_bar_color"));
        window.setNavigationBarColor(ResourceHelper.getColor("navigation_bar_color"));
    }
}
