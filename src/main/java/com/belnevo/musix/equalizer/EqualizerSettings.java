/*
 * Mirrors the stored equaliser values in public fields. load copies them out of PreferenceStore
 * with 0 as the default (5 for balance). setBands updates the fields and writes them back, ending
 * with apply. setBands also stores a preset number and a reverb value that have no field here, so
 * load does not read them back.
 */
package com.belnevo.musix.equalizer;

import android.content.Context;

import com.belnevo.musix.preference.PreferenceStore;

/** The stored equaliser: eight band levels, bass boost, loudness and balance (0..10, 5 = centre). */
public class EqualizerSettings {
    public int band0;
    public int band1;
    public int band2;
    public int band3;
    public int band4;
    public int band5;
    public int band6;
    public int band7;
    public int bassBoost;
    public int loudness;
    /**
     * balance is 5 before load too, so a new object already has the centre value.
     */
    public int balance = 5;

    public void load(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        // Each key falls back to 0 when nothing is stored, so a first run loads every band as 0.
        band0 = store.get("eq_band0", 0);
        band1 = store.get("eq_band1", 0);
        band2 = store.get("eq_band2", 0);
        band3 = store.get("eq_band3", 0);
        band4 = store.get("eq_band4", 0);
        band5 = store.get("eq_band5", 0);
        band6 = store.get("eq_band6", 0);
        band7 = store.get("eq_band7", 0);
        bassBoost = store.get("eq_bass_boost", 0);
        loudness = store.get("eq_loudness", 0);
        balance = store.get("eq_balance", 5);
    }

    public void setBands(Context context, int preset, int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7,
                         int bassBoost, int loudness, int balance, int reverb) {
        band0 = b0;
        band1 = b1;
        band2 = b2;
        band3 = b3;
        band4 = b4;
        band5 = b5;
        band6 = b6;
        band7 = b7;
        this.bassBoost = bassBoost;
        this.loudness = loudness;
        this.balance = balance;
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.put("eq_preset", preset);
        store.put("eq_band0", b0);
        store.put("eq_band1", b1);
        store.put("eq_band2", b2);
        store.put("eq_band3", b3);
        store.put("eq_band4", b4);
        store.put("eq_band5", b5);
        store.put("eq_band6", b6);
        store.put("eq_band7", b7);
        store.put("eq_bass_boost", bassBoost);
        store.put("eq_loudness", loudness);
        store.put("eq_balance", balance);
        store.put("eq_reverb", reverb);
        store.apply();
    }
}
