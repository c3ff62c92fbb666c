/*
 * Stores named wave visualizer presets in PreferenceStore, in the same layout as the oscilloscope
 * store but with a colour list. The names form one newline-separated string under mwav_vis_list,
 * which reads as just Default when unset, and each field sits under a prefix plus the name. The
 * colours are joined into one semicolon-terminated string. Saving appends a missing name and
 * writes all fields, removing rebuilds the list and nulls the field keys, and reading splits the
 * colours back into a fixed 13-slot string array.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.graphics.Color;

import com.belnevo.musix.preference.PreferenceStore;

public class WaveVisualizerStore {

    private Context context;

    public WaveVisualizerStore(Context context) {
        this.context = context;
    }

    public void removeVisualizer(String name) {

        PreferenceStore b = PreferenceStore.getInstance(context);
        String[] vn = getVisualizerList(b);
        String newList = "";

        // Drops every copy of name and keeps the rest in their order, each followed by a newline.
        for (String v : vn) {
            if (!v.equals(name)) {
                newList = newList + v + "\n";
            }
        }

        b.putString("mwav_vis_list", newList);
        // The name field uses the key prefix mvaw_vis_name, the same one saveVisualizer and
        // getVisualizerSettings use.
        b.putString("mvaw_vis_name" + name, null);
        b.putString("mwav_vis_colors" + name, null);
        b.putString("mwav_plum_enabled" + name, null);
        b.putString("mwav_plum_color" + name, null);
        b.putString("mwav_shadow_enabled" + name, null);
        b.putString("mwav_shadow_color" + name, null);
        b.putString("mwav_additional_lines" + name, null);
        b.putString("mwav_is_filled" + name, null);
        b.putString("mwav_darken_art" + name, null);
        b.commit();
    }

    public void saveVisualizer(String n, int[] cb, boolean pe, int pc, boolean se, int sc, boolean al, boolean f, boolean d) {

        PreferenceStore b = PreferenceStore.getInstance(context);
        // An existing name keeps its list position; only its fields are rewritten.
        if (!containsVisualizer(n, b)) {
            appendVisualizerName(n, b);
        }

        b.putString("mvaw_vis_name" + n, n);
        // Each colour is written as its signed decimal int followed by a semicolon. For example,
        // {-1, -1} becomes "-1;-1;", and an empty array stores an empty string.
        String colors = "";
        for (int c : cb) {
            colors += (c + ";");
        }
        b.putString("mwav_vis_colors" + n, colors);
        b.putBoolean("mwav_plum_enabled" + n, pe);
        b.putInt("mwav_plum_color" + n, pc);
        b.putBoolean("mwav_shadow_enabled" + n, se);
        b.putInt("mwav_shadow_color" + n, sc);
        b.putBoolean("mwav_additional_lines" + n, al);
        b.putBoolean("mwav_is_filled" + n, f);
        b.putBoolean("mwav_darken_art" + n, d);
        b.commit();
    }

    public boolean containsVisualizer(String name, PreferenceStore b) {

        // Uses an exact, case-sensitive match; an unset list matches only Default.
        boolean isAdded = false;
        String[] vn = getVisualizerList(b);
        for (String v : vn) {
            if (v.equals(name)) {
                isAdded = true;
                break;
            }
        }

        return isAdded;

    }

    public String[] getVisualizerNames() {
        return getVisualizerList(PreferenceStore.getInstance(context));
    }

    public String[] getVisualizerList(PreferenceStore b) {
        // The split accepts LF or CRLF separators, and String.split drops trailing empty strings,
        // so the final newline adds no blank entry.
        String s = b.getString("mwav_vis_list", "Default" + "\n");
        return s.split("\\r?\\n");
    }

    /**
     * Writes Default, Manual and User 1 to User 20 in that order, each with five colours. Several
     * presets share one array, and white is reassigned twice, so each call uses whatever array the
     * variable holds at that point. saveVisualizer builds the colour string during the call, so a
     * later reassignment leaves earlier presets unchanged.
     */
    public void addDefaultVisualizers() {
        int[] lb = new int[] {0xffdaa100, 0xfffff100, 0xffff5800, 0xffff8f00, 0xffffda00};
        saveVisualizer("Default", lb, true, 0xffffc700, true, 0xffff0000, true, false, true);
        saveVisualizer("Manual", lb, true, 0xffffc700, true, 0xffff0000, true, false, true);

        int[] orange = new int[] {0xffffd500, 0xffff5100, 0xffff5800, 0xffff8f00, 0xffffed00};
        saveVisualizer("User 1", orange, false, 0xffff0000, false, 0xffff8e00, true, true, true);

        int[] lime = new int[] {0xffffd500, 0xffe3ff00, 0xfff1ff00, 0xffffd500, 0xffffed00};
        saveVisualizer("User 2", lime, false, 0xffff0000, true, 0xffff0000, true, true, true);

        int[] cyan = new int[] {0xffff0000, 0xffffde00, 0xffff0000, 0xffffd500, 0xffff0000};
        saveVisualizer("User 3", cyan, false, 0xffffc200, true, 0xffedff00, true, true, true);

        int[] lord = new int[] {0xffffde00, 0xffffde00, 0xfff1ff00, 0xffffd500, 0xffffbd00};
        saveVisualizer("User 4", lord, true, 0xffffc200, true, 0xffffa100, true, false, true);

        int[] magenta = new int[] {0xffffde00, 0xffb9ff00, 0xff98ff00, 0xff00ff19, 0xff00cb2d};
        saveVisualizer("User 5", magenta, true, 0xff00ff43, false, 0xfffbff00, true, false, true);

        int[] violet = new int[] {0xffffde00, 0xffb9ff00, 0xff98ff00, 0xff00ff19, 0xff00cb2d};
        saveVisualizer("User 6", violet, false, 0xff00ff43, true, 0xfffbff00, true, true, true);

        int[] ocean = new int[] {0xffffde00, 0xffb9ff00, 0xff98ff00, 0xff00ff19, 0xff00cb2d};
        saveVisualizer("User 7", ocean, true, 0xfffdff00, true, 0xff00ffce, true, false, true);

        int[] iceCream = new int[] {0xff00ffaf, 0xff3e00ff, 0xff00ffe8, 0xff00daff, 0xff0007cb};
        saveVisualizer("User 8", iceCream, false, 0xfffdff00, true, 0xff00fffb, true, true, true);

        int[] oceanPeak = new int[] {0xff00ffaf, 0xff00d0ff, 0xff00ffe8, 0xff00daff, 0xff00cba2};
        saveVisualizer("User 9", oceanPeak, false, 0xfffdff00, true, 0xff000fff, true, true, true);

        int[] pinkie = new int[] {0xffff9cea, 0xffff00f1, 0xffff00fb, 0xffff00da, 0xffcb00ab};
        saveVisualizer("User 10", pinkie, true, 0xffdf74ff, true, 0xffff00c2, true, false, true);

        saveVisualizer("User 11", pinkie, true, 0xffdf74ff, true, 0xff5000ff, true, true, true);

        int[] lime2 = new int[] {0xfffaff00, 0xffff8400, 0xffffed00, 0xffff0098, 0xffff00cd};
        saveVisualizer("User 12", lime2, false, 0xffdf74ff, false, 0xffff0080, true, true, true);

        int[] ice_clean = new int[] {0xfffbff00, 0xffff0000, 0xff00ff1c, 0xff00ffe3, 0xffff00cd};
        saveVisualizer("User 13", ice_clean, false, 0xffffffff, false, 0xffffffff, true, true, true);

        saveVisualizer("User 14", ice_clean, false, 0xffffffff, false, 0xffffffff, true, false, true);

        int[] white = new int[] {-1, -1, -1, -1, -1};
        saveVisualizer("User 15", white, true, -1, false, -3342, true, false, true);

        int[] red = new int[] {0xffff0000, -1, -1, -1, -1};
        saveVisualizer("User 16", red, false, -1, true, 0xff000000, true, true, true);

        white = new int[] {0xffff0000, 0xffffda00, 0xff00ff1d, 0xff003eff, 0xffff00bf};
        saveVisualizer("User 17", white, false, 0xffffffff, true, 0xff000000, true, true, true);

        saveVisualizer("User 18", white, false, 0xffffffff, true, 0xffffffff, true, true, true);

        saveVisualizer("User 19", white, true, 0xffffffff, false, 0xffffffff, true, false, true);

        white = new int[] {0xffff0000, 0xff000000, 0xff000000, 0xff000000, 0xff000000};
        saveVisualizer("User 20", white, true, 0xffffffff, true, 0xffffffff, true, false, true);
    }

    public void appendVisualizerName(String n, PreferenceStore b) {
        // An unset list starts from Default, so the first append stores Default then the new name.
        // Default itself is not appended in that state, because containsVisualizer already finds
        // it in the default list.
        String l = b.getString("mwav_vis_list", "Default\n");
        b.putString("mwav_vis_list", l + n + "\n");
        b.commit();
    }

    public String[] getVisualizerSettings(String n) {

        // Slot 0 is the name and slots 1 to 5 the colours. Then come plum enabled and plum colour,
        // shadow enabled and shadow colour, additional lines, filled and darken art, all as
        // strings.
        String[] ret = new String[13];
        PreferenceStore b = PreferenceStore.getInstance(context);

        ret[0] = b.getString("mvaw_vis_name" + n, "Default");
        // The fallback is five colours built with Color.rgb, in the same semicolon-terminated form
        // that saveVisualizer writes.
        String s = b.getString("mwav_vis_colors" + n, Color.rgb(255, 222, 0) + ";" + Color.rgb(239, 190, 0) +
                ";" + Color.rgb(223, 174, 0) + ";" + Color.rgb(207, 158, 0) + ";" + Color.rgb(
                        191, 142, 0) + ";");
        // i is pre-incremented, so the first colour lands in slot 1, and five colours fill slots 1
        // to 5. Fewer colours leave the later colour slots null. More colours spill into slot 6
        // onward, where the assignments below overwrite them, and more than twelve throw
        // ArrayIndexOutOfBoundsException.
        String[] ar = s.split(";");
        int i = 0;
        for (String v : ar) {
            ret[++i] = v;
        }
        ret[6] = "" + b.getBoolean("mwav_plum_enabled" + n, true);
        ret[7] = "" + b.getInt("mwav_plum_color" + n, Color.rgb(240, 144, 0));
        ret[8] = "" + b.getBoolean("mwav_shadow_enabled" + n, true);
        ret[9] = "" + b.getInt("mwav_shadow_color" + n, Color.rgb(224, 64, 0));
        ret[10] = "" + b.getBoolean("mwav_additional_lines" + n, true);
        ret[11] = "" + b.getBoolean("mwav_is_filled" + n, false);
        ret[12] = "" + b.getBoolean("mwav_darken_art" + n, true);
        return (ret);
    }
}
