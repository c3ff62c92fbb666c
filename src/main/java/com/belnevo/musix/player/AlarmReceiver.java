/*
 * Runs tasks that RunnableScheduler handed to the alarm service when the matching broadcast
 * arrives. Each broadcast carries an integer key into the scheduler's alarmRunnables and
 * alarmDelays maps. The receiver clears that slot, and once no slot holds a task it resets the
 * maps and unregisters itself. It then either runs the task or, with fix51 active and more than a
 * second still to go, passes it back to schedule with fix51 on.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;

class AlarmReceiver extends android.support.v4.content.WakefulBroadcastReceiver {
	boolean fix51Active;
	final RunnableScheduler scheduler;
	final boolean fix51;

	AlarmReceiver(RunnableScheduler theScheduler, boolean theFix51) {
		super();
		this.scheduler = theScheduler;
		this.fix51 = theFix51;
		this.fix51Active = this.fix51;
	}

	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra reads key -1, and an unknown key leaves runnable null, so
		// the broadcast is ignored.
		int key = intent.getIntExtra("com.mobinen.musix.TIMER_ALARM.RUNNABLE",
				-1);
		Runnable runnable = (this.scheduler.alarmRunnables.containsKey(key)) ? (Runnable) this.scheduler.alarmRunnables
				.get(key) : null;

		if (runnable != null) {
			long timestamp = ((Long) this.scheduler.alarmDelays.get(key))
					.longValue();

			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							+ PowerManager.ON_AFTER_RELEASE, "");
			// The wake lock times out by itself after five seconds, keeping the CPU up while the
			// task runs or is rescheduled.
			wl.acquire(5000);

			// Slots are set to null rather than removed, so the map size, which schedule uses as
			// the next index, never shrinks and keys stay unique.
			this.scheduler.alarmRunnables.put(key, null);
			this.scheduler.alarmDelays.put(key, null);

			boolean noneLeft = true;
			for (Runnable r : (Iterable<Runnable>) this.scheduler.alarmRunnables
					.values()) {
				if (r != null) {
					noneLeft = false;
					break;
				}
			}

			// Replacing the maps restarts numbering at 0, and the cleared receiver reference makes
			// the next alarm schedule register a new one.
			if (noneLeft == true) {
				this.scheduler.alarmRunnables = new HashMap<Integer, Runnable>();
				this.scheduler.alarmDelays = new HashMap<Integer, Long>();
				if (this.scheduler.alarmReceiver != null)
					try {
						this.scheduler.context
								.unregisterReceiver(this.scheduler.alarmReceiver);
					} catch (RuntimeException e) {
						//
					}
				this.scheduler.alarmReceiver = null;
			}

			this.scheduler.alarmIntents.remove(runnable);

			Log.d(RunnableScheduler.TAG, "Running alarm manager scheduled "
					+ "fix51 = " + this.fix51Active + " time difference = "
					+ (timestamp - System.currentTimeMillis()));

			// Example: the alarm for a task due at T fires at T-180000, and 180000 ms remain,
			// which is over 1000. schedule then computes dT = 180000 - 180000 = 0, takes the
			// handler path, adds 180000 back and posts for the remaining three minutes.
			if ((this.fix51Active) && System.currentTimeMillis() < timestamp - 1000) {
				Log.d(RunnableScheduler.TAG,
						"Running alarm manager scheduled again to fix 5.1 at "
								+ System.currentTimeMillis());
				this.scheduler.schedule(runnable, timestamp, true);
			} else {
				Log.d(RunnableScheduler.TAG,
						"Running alarm manager scheduled runnable at "
								+ System.currentTimeMillis());
				runnable.run();
			}
		}
	}
}
