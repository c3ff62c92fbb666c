/*
 * Once resources are ready, sets the activity window background to the drawable named by the
 * activity's backgroundName.
 */
package com.belnevo.musix;

class WindowBackgroundListener implements ResourceHelper.ReadyListener {
    final ActivityMain activity;

    WindowBackgroundListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        activity.getWindow().setBackgroundDrawable(
                ResourceHelper.getDrawable(activity.backgroundName));
    }
}
