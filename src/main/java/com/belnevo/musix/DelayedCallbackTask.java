/*
 * Runs a deferred activity action, then passes request code 6518 to the activity's requestAction.
 */
package com.belnevo.musix;

class DelayedCallbackTask implements Runnable {
    final ActivityMain activity;
    final ActivityMain.DelayedAction callback;

    DelayedCallbackTask(ActivityMain activity, ActivityMain.DelayedAction callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.execute();
        activity.requestAction(6518);
    }
}
