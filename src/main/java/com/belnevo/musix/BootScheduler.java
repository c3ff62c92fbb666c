/*
 * Picks at most one deferred runnable per instance and runs it a few seconds after start once the
 * main activity is in the foreground, keeping per-id history in AppPreferences. start() counts the
 * run, detects a version change, clears earlier candidates and posts a SchedulerTick on the main
 * looper. schedule() calls made after start offer candidates of type 1 (new version), 2 (elapsed
 * time) or 4 (run count), and a pending candidate is replaced only by a lower type. When the tick
 * finds the activity in the foreground it calls fireIfReady, which runs the candidate and records
 * its id so later starts can judge that id again.
 */
package com.belnevo.musix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belnevo.musix.config.AppConfig;
import com.belnevo.musix.preference.AppPreferences;

public class BootScheduler {

    private long runTime = -1;
    /**
     * Run count of this launch as returned by incrementRunCount; -1 until start runs, and type 4
     * offers compare against it.
     */
    private long runCount = -1;
    /**
     * Delay in ms before the first tick and between ticks while the activity is in the background;
     * SchedulerTick reads it too, so changing it affects both.
     */
    public static int retryDelayMs = 5000;

    /**
     * Main-looper handler created in start; package-private so SchedulerTick can repost itself on
     * it.
     */
    Handler handler;

    /**
     * Single-fire flag of the pending candidate; fireIfReady reads it only for type 2.
     */
    private boolean singleFire = false;

    /**
     * True when start found the installed version code different from both AppConfig versions; it
     * gates type 1 offers and the show-date move. If the package lookup throws, it keeps its
     * previous value.
     */
    private boolean versionIncremented = false;
    private Context context;
    private boolean blocked = false;
    /**
     * The chosen candidate; null with id and type -1 means none. start and blockAll clear it.
     */
    private Runnable pendingRunnable = null;
    private int pendingId = -1;
    private int pendingType = -1;
    /**
     * Set once a candidate has run and never cleared by start, so one instance runs at most one
     * candidate; reset lets the next getInstance build a fresh instance.
     */
    private boolean fired= false;
    private static BootScheduler instance;

    private BootScheduler(Context context) {
        this.context = context;
    }

    /**
     * Returns -1 when nothing is stored for the id, which type 1 treats as never shown.
     */
    private long readRunCount(int id) {
        return AppPreferences.getInstance(context).getLong(
                "run_count_id_" + id, -1);
    }

    /**
     * Creates the instance from the first context passed; later contexts are ignored until reset
     * clears it.
     */
    public static BootScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new BootScheduler(context);
        }

        return instance;
    }

    private void writeRunCount(int id, long count) {
        AppPreferences.getInstance(context).putLong("run_count_id_" + id,
                count);
        AppPreferences.getInstance(context).commit();
    }

    /**
     * 0 means no time saved yet, -1 marks a single-fire entry already shown, and a positive value
     * is the last show time in ms.
     */
    private long readShowDate(int id) {
        return AppPreferences.getInstance(context).getLong("show_date_id_" + id, 0);
    }

    private void writeShowDate(int id, long date) {
        AppPreferences.getInstance(context).putLong("show_date_id_" + id, date);
        AppPreferences.getInstance(context).commit();
    }

    /**
     * The runnable runs before its record is written, so if it throws nothing is stored and fired
     * stays false.
     */
    final void fireIfReady() {
        if ((!fired) && pendingRunnable != null && ActivityMain.isForeground) {
            pendingRunnable.run();

            if (pendingType == 2) {
                if (singleFire) {
                    // -1 makes later type 2 checks skip this id for good, since it is neither 0
                    // nor positive.
                    writeShowDate(pendingId, -1);
                } else {
                    writeShowDate(pendingId, System.currentTimeMillis());
                }
            } else if (pendingType == 4) {
                // Stores runCount - 1 as the baseline: fired at run 12, 11 is stored, so with
                // threshold 5 the next fire needs run 17.
                writeRunCount(pendingId, runCount - 1);
            } else if (pendingType == 1) {
                // Any stored value other than -1 stops type 1 from scheduling this id again.
                writeRunCount(pendingId, 1);
            }
            fired = true;
        }
    }

    /**
     * Increments the stored total only when external-storage write permission is granted;
     * otherwise the stored value comes back unchanged. With nothing stored, the first counted run
     * returns 1.
     */
    private long incrementRunCount() {
        boolean fsAllowed;

        fsAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        long runCountVal = AppPreferences.getInstance(context).getLong("run_count", 0);

        if (fsAllowed) {
            runCountVal++;
            AppPreferences.getInstance(context).putLong("run_count", runCountVal);
            AppPreferences.getInstance(context).commit();

            Log.d("BootScheduler", "Run count " + runCountVal);
        } else {
            Log.d("BootScheduler", "Run count inc blocked by FS permission "
                    + runCountVal);
        }
        return runCountVal;
    }

    public void start() {

        runTime = System.currentTimeMillis();
        runCount = incrementRunCount();

        // Drops candidates from an earlier start, so schedule must be called after start for its
        // offers to count.
        pendingRunnable = null;
        pendingId = -1;
        pendingType = -1;
        singleFire = false;
        blocked = false;

        try {
            int installedVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;

            int verLast = AppConfig.getInstance().getLastVersion();
            int verCur = AppConfig
                    .getInstance().getCurrentVersion();
            // Example: installed 42 with last and current both 41 gives true; if current already
            // equals 42 it is false.
            boolean versionChanged = (installedVersion != verLast)
                    && (verCur != installedVersion);

            versionIncremented = versionChanged;
        } catch (Exception e) {
            e.printStackTrace();

        }

        if (versionIncremented) {
            // move the legacy show date to the id 100 entry
            long oldTimeMs = AppPreferences.getInstance(context).getLong(
                    "show_date", 0);
            long newTimeMs = AppPreferences.getInstance(context).getLong(
                    "show_date_id_100", 0);
            // Moves the legacy time only when it is set and the id 100 entry has not been marked
            // -1 as a shown single-fire entry.
            if (oldTimeMs != 0 && newTimeMs >= 0) {
                AppPreferences.getInstance(context).putLong(
                        "show_date", 0);
                AppPreferences.getInstance(context).putLong("show_date_id_100",
                        oldTimeMs);

                AppPreferences.getInstance(context).commit();
            }
        }

        Log.d("BootScheduler", "runTime=" + runTime + " curRunCount="
                + runCount + " wasVersionInc=" + versionIncremented);

        handler = new Handler(Looper.getMainLooper());
        // Offers made before the tick runs are considered; by default it runs 5000 ms after start.
        handler.postDelayed(new SchedulerTick(this), retryDelayMs);
    }

    /**
     * threshold is milliseconds for type 2 and a run count for type 4; type 1 ignores it. Being an
     * int, it caps type 2 delays at about 24.8 days.
     */
    public void schedule(int id, int type,
            int threshold, Runnable runnable) {

        Log.d("BootScheduler", "Asked for id=" + id + " type=" + type
                + " at " + threshold + " with block=" + blocked + " askerRun="
                + pendingRunnable + " askerType=" + pendingType);

        // A lower type wins: with a type 2 pending, a type 4 or another type 2 offer is dropped,
        // while a type 1 offer may replace it.
        if (blocked || ((pendingRunnable != null && pendingType <= type))) {
            return;
        }

        // ids above 1000 request a single-fire schedule
        boolean singleFire = false;
        // Example: id 1100 becomes id 100 with single-fire set.
        if (id > 1000) {
            singleFire = true;
            id = id - 1000;
        }

        if (type == 1) {
            if (pendingType == -1 || (pendingType > type)) {
                long runnedCount = readRunCount(id);
                boolean neverRun = (runnedCount == -1);
                if (versionIncremented & neverRun) {
                    Log.d("BootScheduler", "Scheduling on version increment");
                    pendingRunnable = runnable;
                    pendingId = id;
                    pendingType = type;
                } else {
                    Log.d("BootScheduler",
                            "Refused on version increment runnedCount="
                                    + runnedCount + " wasVersionInc="
                                    + versionIncremented);
                }
            }
        } else if (type == 2) { // Time
            if (pendingType == -1 || (pendingType > type)) {

                long lastShowDate = readShowDate(id);

                // The first sighting of a repeating time entry only starts the clock, so it can
                // fire on a later start once threshold ms have passed.
                if (lastShowDate == 0 && (!singleFire)) {
                    Log.d("BootScheduler", "Skipping time passed since no time saved");
                    writeShowDate(id, System.currentTimeMillis());
                } else if (lastShowDate > 0
                        && (System.currentTimeMillis() - lastShowDate > threshold)) {
                    // Example: with threshold 86400000, a start more than a day after the saved
                    // time schedules it; a single-fire entry with no saved time (0) falls to the
                    // skip branch.
                    Log.d("BootScheduler", "Scheduling on time passed");
                    pendingRunnable = runnable;
                    pendingId = id;
                    pendingType = type;
                    this.singleFire = singleFire;
                } else {
                    Log.d("BootScheduler",
                            "Skipping on time passed singleFire=" + singleFire
                                    + " diff="
                                    + (System.currentTimeMillis() - lastShowDate));

                }
            }
        } else if (type == 4) {
            long runnedCount = readRunCount(id);

            // Single-fire schedules once, when the id was never recorded and the run count has
            // reached threshold. Repeating schedules when more than threshold runs have passed the
            // stored baseline; with no record (-1) and threshold 5 that is run 5, since 5 - (-1) =
            // 6.
            if ((singleFire && runnedCount == -1 && runCount >= threshold)
                    || (!singleFire && (runCount - runnedCount > threshold))) {
                Log.d("BootScheduler", "Scheduling on run count");
                pendingRunnable = runnable;
                pendingId = id;
                pendingType = type;
                this.singleFire = singleFire;
            } else {
                Log.d("BootScheduler", "Refused on run count singleFire="
                        + singleFire + " runnedCount=" + runnedCount);
            }
        }

    }

    /**
     * Rejects later offers until the next start clears blocked; a tick already posted then finds
     * nothing to run.
     */
    public void blockAll() {

        Log.d("BootScheduler", "Blockin everything");
        blocked = true;
        pendingRunnable = null;
        pendingId = -1;
        pendingType = -1;
    }

    /**
     * Only forgets the static instance; a tick already posted still calls fireIfReady on the old
     * one.
     */
    public void reset() {
        instance = null;
    }
}
