/*
 * Holds static, mutable schedule fields, all -1 except counts, which starts null.
 */
package com.belnevo.musix;

public class ScheduleState {
    public static long firstSeen = -1;
    public static long lastSeen = -1;
    public static long lastShown = -1;
    public static int[] counts;
}
