package com.belnevo.musix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A side panel's volume bar. */
public class VolumeSeekBar extends SeekBar {
    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a volume; fromUser tells the listener whether to treat it as a user's change. */
    void updateProgress(int progress, boolean fromUser) {
        if (fromUser) {
            setProgress(progress);
        } else {
            OnSeekBarChangeListener keep = listener;
            super.setOnSeekBarChangeListener(null);
            setProgress(progress);
            super.setOnSeekBarChangeListener(keep);
        }
    }

    private OnSeekBarChangeListener listener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }
}
