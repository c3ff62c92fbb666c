/*
 * Seek bar listener whose three callbacks all have empty bodies, so progress changes and touch
 * tracking on a bar using it are received and ignored.
 */
package com.belnevo.musix.player;

import android.widget.SeekBar;

class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FragmentPlayer owner;

    EmptySeekBarListener(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
