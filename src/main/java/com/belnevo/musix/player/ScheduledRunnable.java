/*
 * Handler-side wrapper for a scheduled task. When the post fires, it runs the task only if the
 * task is still in the scheduler's handlerRunnables, removing it first, so a task cancelled before
 * its time is skipped.
 */
package com.belnevo.musix.player;

import android.util.Log;

class ScheduledRunnable implements Runnable {
	final RunnableScheduler scheduler;
	final Runnable original;
	Runnable runnable;

	ScheduledRunnable(RunnableScheduler theScheduler, Runnable theRunnable) {
		this.scheduler = theScheduler;
		this.original = theRunnable;
		this.runnable = this.original;
	}

	public void run() {
		if (this.scheduler.handlerRunnables.contains(this.runnable) == true) {
			this.scheduler.handlerRunnables.remove(this.runnable);
			Log.d(RunnableScheduler.TAG, "Running handler scheduled runnable "
					+ this.runnable + " at " + System.currentTimeMillis());
			this.runnable.run();
		}
	}
}
