/*
 * Runs tasks at wall-clock times. A task due now or earlier runs at once. One more than 65 seconds
 * away becomes an exact wake-up alarm, which AlarmReceiver handles through integer keys into three
 * maps. A nearer one is posted to a main-thread handler under a wake lock and tracked in
 * handlerRunnables. With fix51 the alarm fires three minutes early and AlarmReceiver schedules the
 * rest, which then lands on the handler; cancel undoes either path.
 */
package com.belnevo.musix.player;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class RunnableScheduler {
	public static String TAG = "aw";

	/**
	 * Created by the first getInstance call with that call's context; contexts passed later are
	 * ignored.
	 */
	static RunnableScheduler instance;

	/**
	 * Tasks posted to the handler and not yet run or cancelled; ScheduledRunnable runs a task only
	 * while it is still listed here.
	 */
	ArrayList handlerRunnables = new ArrayList<Runnable>();
	/**
	 * alarmRunnables and alarmDelays share keys, mapping a slot index to the task and to its due
	 * wall-clock time; cleared slots hold null instead of being removed.
	 */
	HashMap alarmRunnables = new HashMap<Integer, Runnable>();
	HashMap alarmDelays = new HashMap<Integer, Long>();
	/**
	 * Keeps each alarm task's PendingIntent so cancel can pass the same intent to the alarm
	 * service.
	 */
	HashMap alarmIntents = new HashMap<Runnable, PendingIntent>();
	private Handler handler = new Handler(Looper.getMainLooper());
	BroadcastReceiver alarmReceiver = null;
	AlarmManager alarmManager = null;
	Context context;

	public RunnableScheduler(Context context) {
		this.context = context;
	}

	public static RunnableScheduler getInstance(Context context) {
		if (RunnableScheduler.instance == null) {
			RunnableScheduler.instance = new RunnableScheduler(context);
		}
		return RunnableScheduler.instance;
	}

	/**
	 * Handler-scheduled entries leave handlerRunnables, and their post, which carries the task as its
	 * token, is removed, so a task scheduled again runs only at its new time.
	 */
	public void cancel(Runnable runnable) {
		if (this.handlerRunnables.contains(runnable) == true) {
			this.handler.removeCallbacksAndMessages(runnable);
			this.handlerRunnables.remove(runnable);
			Log.d(RunnableScheduler.TAG, "Removing handler scheduled runnable");
		} else if (this.alarmRunnables.containsValue(runnable)) {
			this.alarmManager.cancel((PendingIntent) this.alarmIntents
					.get(runnable));
			this.alarmIntents.remove(runnable);

			int index = -1;
			for (int key : (Set<Integer>) this.alarmRunnables.keySet()) {
				if (this.alarmRunnables.get(key) == runnable) {
					index = key;
					break;
				}
			}

			if (index >= 0) {
				this.alarmRunnables.put(index, null);
				this.alarmDelays.put(index, null);
				Log.d(RunnableScheduler.TAG,
						"Removing alarm manager scheduled runnable at idx "
								+ index);
			} else {
				Log.d(RunnableScheduler.TAG,
						"Removing alarm manager scheduled failed");
			}
		}
	}

	/**
	 * The three-argument schedule with fix51 off: a single alarm or handler post, with no early
	 * firing.
	 */
	public void schedule(Runnable runnable, long timestamp) {
		schedule(runnable, timestamp, false);
	}

	@SuppressWarnings("deprecation")
	public void schedule(Runnable runnable, long timestamp,
			boolean fix51) {
		long now = System.currentTimeMillis();
		long dT = timestamp - now;
		Log.d(RunnableScheduler.TAG, "Echoing scheduled runnable "
				+ timestamp + "-" + now + "=" + dT);

		// Example: a timestamp 1000 ms in the past gives dT = -1000, so the task runs
		// synchronously on the caller's thread and nothing is stored.
		if (dT <= 0) {
			runnable.run();
			Log.d(RunnableScheduler.TAG,
					"Running scheduled runnable on init. dT = " + dT);
			return;
		}

		// Fire the alarm three minutes early; the receiver reschedules the rest
		if (fix51) {
			// Example: a task due in 10 minutes gives dT = 600000 - 180000 = 420000, above 65000,
			// so an alarm is set for 7 minutes. One due in 4 minutes gives 60000, so the handler
			// path adds 180000 back and posts for the full 240000.
			dT -= 180000;
		}

		if (dT > 65000) {
			if (this.alarmReceiver == null) {
				this.alarmReceiver = new AlarmReceiver(this, fix51);
				this.context.registerReceiver(this.alarmReceiver,
						new IntentFilter("com.mobinen.musix.TIMER_ALARM"));
			}

			Intent alarmIntent = new Intent("com.mobinen.musix.TIMER_ALARM");
			// Slots here are only added at the current size or nulled, never removed, so keys are
			// 0 to size-1 and the size is always an unused index.
			int index = this.alarmRunnables.size();
			this.alarmRunnables.put(index, runnable);
			this.alarmDelays.put(index, timestamp);
			Log.d(RunnableScheduler.TAG, "Scheduled written "
					+ timestamp + " at idx " + index);

			int key = -1;
			for (int i : (Set<Integer>) this.alarmRunnables.keySet()) {
				if (this.alarmRunnables.get(i) == runnable) {
					key = i;
					break;
				}
			}
			if (key >= 0) {
				// The extra carries the key AlarmReceiver uses to find the task and its due time.
				alarmIntent.putExtra("com.mobinen.musix.TIMER_ALARM.RUNNABLE",
						key);
			} else {
				Log.d(RunnableScheduler.TAG,
						"Adding alarm manager scheduled runnable failed, no runnable in map");
				return;
			}

			// The key is also the request code, so each slot gets its own PendingIntent instead of
			// FLAG_UPDATE_CURRENT rewriting the extra of another alarm's intent.
			PendingIntent pIntent = PendingIntent.getBroadcast(this.context,
					key, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.alarmIntents.put(runnable, pIntent);

			if (this.alarmManager == null)
				this.alarmManager = (AlarmManager) this.context
						.getSystemService(Context.ALARM_SERVICE);

			// From KitKat on, set may be deferred, so setExact is used; both use elapsed realtime
			// with wake-up, so the delay counts across sleep.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				this.alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + dT, pIntent);
			else
				this.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + dT, pIntent);

			Log.d(RunnableScheduler.TAG,
					"Adding alarm manager scheduled runnable. dT = " + dT
							+ " fix51 = " + fix51);
		} else {
			if (fix51) {
				dT += 180000;
			}

			PowerManager pm = (PowerManager) this.context
					.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							+ PowerManager.ON_AFTER_RELEASE, "");
			// The wake lock covers the whole delay plus five seconds, because handler uptime does
			// not advance while the device sleeps.
			wl.acquire(dT + 5000);

			// The task itself is the post's token, which lets cancel remove this post with
			// removeCallbacksAndMessages(runnable).
			this.handler.postAtTime(new ScheduledRunnable(this, runnable), runnable,
					SystemClock.uptimeMillis() + dT);
			this.handlerRunnables.add(runnable);
			Log.d(RunnableScheduler.TAG,
					"Adding handler scheduled runnable " + runnable + ". dT = "
							+ dT);
		}
	}
}
