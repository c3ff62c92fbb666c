/*
 * Ends a press-and-hold seek. When a touch is lifted or cancelled while the owner is holding, it
 * clears the hold flag, stops seeking and resumes playback through the bound service, then resets
 * the hold step count and refreshes the hold state.
 */
package com.belnevo.musix.player;

import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import com.belnevo.musix.ActivityMain;

class PlayerTouchListener implements View.OnTouchListener {
    final FragmentPlayer owner;

    PlayerTouchListener(FragmentPlayer owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Touch released or cancelled while holding
                if (owner.isHolding) {
                    owner.isHolding = false;
                    try {
                        ActivityMain.playbackService.stopSeeking();
                        ActivityMain.playbackService.resumePlayback();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        ActivityMain.reconnectService();
                    }
                    owner.holdSteps = 0;
                    owner.updateHoldState();
                    break;
                }
        }
        // Returning false leaves the event unconsumed, so the view's own handling still receives
        // it.
        return false;
    }
}
