package com.belnevo.musix.audiolibscreen;

import android.widget.BaseAdapter;

/** The library's playlist list; this version's library has no playlist tab, so nothing shows it. */
public class PlaylistScreen {
    public static BaseAdapter adapter;
}
