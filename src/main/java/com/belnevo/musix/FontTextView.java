package com.belnevo.musix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's text view; FontStyler gives it size, colour and font by style name. */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
