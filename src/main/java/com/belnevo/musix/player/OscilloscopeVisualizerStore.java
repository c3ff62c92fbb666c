/*
 * Keeps named oscilloscope visualizer presets in PreferenceStore. The names form one
 * newline-separated string under osc_vis_list, which reads as just Default when unset. Each
 * preset's fields sit under a field prefix plus the name. Saving appends a missing name and then
 * writes all fields; removing rebuilds the list and nulls each field key; reading returns every
 * field as a string.
 */
package com.belnevo.musix.player;

import android.content.Context;

import com.belnevo.musix.preference.PreferenceStore;

public class OscilloscopeVisualizerStore {

    private Context context;

    public OscilloscopeVisualizerStore(Context context) {
        this.context = context;
    }

    public void removeVisualizer(String name) {

        PreferenceStore b = PreferenceStore.getInstance(context);
        String[] vn = getVisualizerList(b);
        String newList = "";

        // Every entry equal to name is dropped, duplicates included, and the rest keep their
        // order, each followed by a newline.
        for (String v : vn) {
            if (!v.equals(name)) {
                newList = newList + v + "\n";
            }
        }

        b.putString("osc_vis_list", newList);
        b.putString("osc_vis_name" + name, null);
        b.putString("osc_vis_color" + name, null);
        b.putString("osc_vis_shadow" + name, null);
        b.putString("osc_vis_transparency" + name, null);
        b.putString("osc_vis_graph_step" + name, null);
        b.putString("osc_vis_has_shadow" + name, null);
        b.putString("osc_vis_filled" + name, null);
        b.putString("osc_vis_has_echo" + name, null);
        b.putString("osc_vis_darken_art" + name, null);
        b.commit();
    }

    public void saveVisualizer(String n, int c, int s, boolean dr, boolean f, int t, int gs, boolean e, boolean d) {

        PreferenceStore b = PreferenceStore.getInstance(context);
        // Saving an existing name overwrites its fields and leaves its place in the list
        // unchanged.
        if (!containsVisualizer(n, b)) {
            appendVisualizerName(n, b);
        }

        b.putString("osc_vis_name" + n, n);
        b.putInt("osc_vis_color" + n, c);
        b.putInt("osc_vis_shadow" + n, s);
        b.putInt("osc_vis_transparency" + n, t);
        b.putInt("osc_vis_graph_step" + n, gs);
        b.putBoolean("osc_vis_has_shadow" + n, dr);
        b.putBoolean("osc_vis_filled" + n, f);
        b.putBoolean("osc_vis_has_echo" + n, e);
        b.putBoolean("osc_vis_darken_art" + n, d);
        b.commit();
    }

    /**
     * Uses an exact, case-sensitive match against the split list; with no stored list, only
     * Default matches.
     */
    public boolean containsVisualizer(String name, PreferenceStore b) {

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
        String s = b.getString("osc_vis_list", "Default" + "\n");
        // The split accepts LF or CRLF line ends, and String.split drops trailing empty strings,
        // so the final newline adds no blank entry.
        return s.split("\\r?\\n");
    }

    /**
     * Writes eight presets, each through saveVisualizer, so running this again rewrites their
     * fields but never adds a name twice.
     */
    public void addDefaultVisualizers() {
        
        saveVisualizer("Default", 0xffffeb00, 0xffff7900, true, false, 230, 45, false, true);
        saveVisualizer("Manual", 0xffffeb00, 0xffff7900, true, false, 230, 45, false, true);

        saveVisualizer("User 1", 0xffff0000, 0xffff0000, true, false, 230, 45, false, true);

        saveVisualizer("User 2", 0xff0aff00, 0xff00ff0a, true, false, 230, 45, false, true);

        saveVisualizer("User 3", 0xff00ffaa, 0xff00deff, true, false, 230, 45, false, true);

        saveVisualizer("User 4", 0xff00d0ff, 0xff1800ff, true, false, 230, 45, false, true);

        saveVisualizer("User 5", 0xfff600ff, 0xffa100ff, true, false, 230, 45, false, true);

        saveVisualizer("User 6", 0xffffffff, 0xffffffff, true, false, 230, 45, false, true);

    }

    public void appendVisualizerName(String n, PreferenceStore b) {
        // An unset list starts from Default, so a first append of Manual stores Default then
        // Manual, each ending in a newline. Default itself is not appended in that state, because
        // the default list already contains it.
        String l = b.getString("osc_vis_list", "Default\n");
        b.putString("osc_vis_list", l + n + "\n");
        b.commit();
    }

    public String[] getVisualizerSettings(String n) {

        // The slots hold, in order, the name, color, shadow, transparency, graph step and then the
        // four flags, with numbers as decimal text and flags as true or false. Missing keys fall
        // back to the same values the Default preset is saved with.
        String[] ret = new String[9];
        PreferenceStore b = PreferenceStore.getInstance(context);

        ret[0] = b.getString("osc_vis_name" + n, "Default");
        ret[1] = b.getInt("osc_vis_color" + n, 0xffffeb00) + "";
        ret[2] = b.getInt("osc_vis_shadow" + n, 0xffff7900) + "";
        ret[3] = b.getInt("osc_vis_transparency" + n, 230) + "";
        ret[4] = b.getInt("osc_vis_graph_step" + n, 45) + "";
        ret[5] = b.getBoolean("osc_vis_has_shadow" + n, true) + "";
        ret[6] = b.getBoolean("osc_vis_filled" + n, false) + "";
        ret[7] = b.getBoolean("osc_vis_has_echo" + n, false) + "";
        ret[8] = b.getBoolean("osc_vis_darken_art" + n, true) + "";
        return (ret);
    }
}
