/*
 * Starts the service through serviceStarter with arguments -1, -1 when serviceHelper is missing or
 * reports the service not running.
 */
package com.belnevo.musix;

class ServiceCheckRunnable implements Runnable {
    final ActivityMain activity;

    ServiceCheckRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ActivityMain.serviceHelper == null || !ActivityMain.serviceHelper.isRunning())
            ActivityMain.serviceStarter.start(-1, -1);
    }
}
