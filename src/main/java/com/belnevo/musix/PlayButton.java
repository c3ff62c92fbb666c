package com.belnevo.musix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** A play/pause button; the lists and receivers set its picture by drawable name. */
public class PlayButton extends ImageView {
    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String drawableName) {
        setImageResource(ResourceHelper.getDrawableId(drawableName));
        setContentDescription(drawableName);
    }

    void setIcon(String drawableName) {
        setImage(drawableName);
    }

    void setPlayIcon(String drawableName) {
        setImage(drawableName);
    }

    /** Play or pause: the service's command 3, as the widget's button sends it. */
    static class ToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ActivityMain.serviceStarter != null)
                ActivityMain.serviceStarter.start(3, -1);
        }
    }
}
