package com.belnevo.musix.equalizer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A seek bar that tells its listener once it has its size, so labels can be placed over it. */
public class ProgressSeekBar extends SeekBar {
    public interface OnReadyListener {
        void onReady();
    }

    private OnReadyListener readyListener;
    private boolean ready;

    public ProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReadyListener(OnReadyListener listener) {
        readyListener = listener;
        if (ready && listener != null)
            listener.onReady();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!ready && w > 0) {
            ready = true;
            if (readyListener != null)
                readyListener.onReady();
        }
    }
}
