/*
 * Static helpers for unit conversion, time and size text, seek timeouts, directory counting and a
 * raw copy of the media database file. Each method is independent and keeps no state between
 * calls. Only the pixel conversions and getMenuWidth need a live Context or Activity, and
 * getMenuWidth also reads ActivityMain.rightPanel.
 */
package com.belnevo.musix;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

public class AppUtils {
    protected static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Scales by densityDpi divided by DENSITY_DEFAULT (160), so 10 dp on a 480 dpi screen gives 10
     * * 3 = 30 px; the float cast keeps fractional ratios such as 1.5 at 240 dpi.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Exact inverse of dpToPx: 30 px at 480 dpi gives 30 / 3 = 10 dp.
     */
    public static float pxToDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Unlike dpToPx, this goes through TypedValue, so the user's font scale from the display
     * metrics is applied as well as density.
     */
    public static float spToPx(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Tiers by seek count: up to 20, including zero and negatives, gives 2500 ms; 21-40 gives
     * 5000; 41-60 gives 15000; above 60 gives 30000.
     */
    public static int getTimeoutMillis(int seekCount) {
        if (seekCount > 20 && seekCount <= 40) {
            return 5000;
        } else if (seekCount > 40 && seekCount <= 60) {
            return 15000;
        } else if (seekCount > 60) {
            return 30000;
        }
        return 2500;
    }

    public static int getMenuWidth(Activity activity) {
        int width = activity.getWindowManager().getDefaultDisplay().getWidth(); // deprecated

        // ActivityMain.rightPanel must be non-null here or this throws, even though the returned
        // width does not depend on it.
        int menu_width_raw = ActivityMain.rightPanel.getWidth();

        // The result comes only from the menu_width dimension resource, converted to pixels by
        // getDimension and truncated toward zero.
        int menu_width = (int) activity.getResources().getDimension(ResourceHelper.getDimen("menu_width"));

        return menu_width;
    }

    /**
     * Breadth-first walk that counts every existing directory, roots included; a null or empty
     * list returns 0, and a path listed twice is walked and counted twice.
     */
    public static int countDirectories(List<String> directories) {
        int subdirs = 0;
        if (directories == null || directories.size() == 0) {
            return subdirs;
        }
        ArrayDeque<File> dirs = new ArrayDeque<>();
        File root;
        File dir;
        for (String path : directories) {
            root = new File(path);
            // Missing paths and plain files given as roots are dropped before the walk starts.
            if (root.exists() && root.isDirectory()) {
                dirs.add(root);
            }
        }
        while (!dirs.isEmpty()) {
            dir = dirs.poll();
            // Plain files are queued along with subdirectories but fail this check, so only
            // directories add to the count.
            if (dir.exists() && dir.isDirectory()) {
                subdirs += 1;
                // listFiles() returns null for unreadable directories
                File[] children = dir.listFiles();
                if (children != null) {
                    dirs.addAll(Arrays.asList(children));
                }
            }
        }
        return subdirs;
    }

    public static String formatTime(long milliseconds) {
        return formatTimeWith(milliseconds, ":", ":", "");
    }

    /**
     * Hours appear only when above zero and are not padded, while minutes and seconds are always
     * two digits; 3,725,000 ms with ("h ", "m ", "s") gives "1h 02m 05s".
     */
    public static String formatTimeWith(long milliseconds, String hour_symbol, String minute_symbol, String second_symbol) {
        String time = "";
        int hours = (int) (milliseconds / 3600000);
        // The cast applies to the remainder, which is under 3,600,000, before dividing, so it
        // cannot overflow an int.
        int minutes = (int) (milliseconds % 3600000) / 60000;
        int seconds = (int) (milliseconds % 60000 / 1000);
        String hoursText = (hours > 0 ? hours + hour_symbol : "");
        String secondsText = (seconds < 10) ? "0" + seconds : "" + seconds;
        String minutesText = (minutes < 10) ? "0" + minutes : "" + minutes;
        time = hoursText + minutesText + minute_symbol + secondsText + second_symbol;
        return time;
    }


    /**
     * Copies the media database file byte for byte to test.db in the same directory; if the source
     * file is absent nothing is written.
     */
    public static void backupMediaDb() {
        Log.e("Databasehealper", "********************************");
        try {

            final File dbFile = new File("/data/data/com.belnevo.musix/databases/media_db");
            if (dbFile.exists()) {
                Log.e("Databasehealper", dbFile.getParent());
                final File backupFile = new File(dbFile.getParentFile(), "test.db");
                backupFile.createNewFile();
                try (InputStream fis = new FileInputStream(dbFile); OutputStream fos = new FileOutputStream(backupFile)) {

                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, so the loop ends there; each pass writes
                    // only the bytes actually read.
                    while ((length = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                }
            }


        } catch (final FileNotFoundException e) {
            System.out.println(e.getMessage() + " in the specified directory.");
        } catch (final IOException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
        Log.e("Databasehealper", "********************************");
    }

    /**
     * Divides by 1024 twice and keeps at most two decimals with digit grouping, so 1,572,864 bytes
     * gives "1.5" in a locale that uses a dot.
     */
    public static String formatSize(long bytes) {
        double mbytes = bytes / 1024.0 / 1024.0;
        DecimalFormat df = new DecimalFormat("###,###.##");
        return df.format(mbytes);
    }
}
