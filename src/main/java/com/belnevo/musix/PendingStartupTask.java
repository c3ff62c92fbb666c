/*
 * Runs one-time initialization if it is still needed, clearing the flag first so it is not
 * repeated, then processes any queued pending items with the application context.
 */
package com.belnevo.musix;

class PendingStartupTask implements Runnable {
    final ActivityMain activity;

    PendingStartupTask(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ActivityMain.needsInit) {
            ActivityMain.needsInit = false;
            ActivityMain.initialize(activity.getApplicationContext());
        }

        if (!ActivityMain.pendingItems.isEmpty()) {
            ActivityMain.processPending(activity.getApplicationContext());
        }
    }
}
