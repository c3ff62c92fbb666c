package com.belnevo.musix.lockscreen;

import android.view.MotionEvent;
import android.view.View;

/** Lifting the finger ends a fast forward or rewind. The event is not consumed. */
class ButtonTouchListener implements View.OnTouchListener {

    final LockScreen owner;

    ButtonTouchListener(LockScreen lockScreen) {
        owner = lockScreen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && owner.player != null && (owner.player.ffwding || owner.player.rewinding)) {
            owner.player.stopFast();
            owner.initPlayBtn();
        }
        return false;
    }
}
