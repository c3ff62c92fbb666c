/*
 * Forwards every broadcast it receives to one listener that can be replaced. When no listener is
 * set, the broadcast is dropped.
 */
package com.belnevo.musix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the service's command broadcasts (screen off, exit) and hands them to its listener. */
public class CommandBroadcastReceiver extends BroadcastReceiver {

    public interface Listener {
        void onCommand(Context context, Intent intent);
    }

    public interface CommandListener extends Listener {
    }

    /**
     * Only the last listener set is kept; setting null stops forwarding.
     */
    private Listener listener;

    public CommandBroadcastReceiver() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is queued while no listener is set, so broadcasts that arrive before setListener
        // are lost.
        if (listener != null)
            listener.onCommand(context, intent);
    }
}
