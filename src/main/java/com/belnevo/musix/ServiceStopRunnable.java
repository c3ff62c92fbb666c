/*
 * Calls serviceStarter.stop only when serviceHelper is missing or reports the service not running;
 * otherwise does nothing.
 */
package com.belnevo.musix;

class ServiceStopRunnable implements Runnable {
    final ActivityMain activity;

    ServiceStopRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ActivityMain.serviceHelper == null || !ActivityMain.serviceHelper.isRunning())
            ActivityMain.serviceStarter.stop();
    }
}
