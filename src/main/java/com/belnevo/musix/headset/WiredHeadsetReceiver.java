package com.belnevo.musix.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.preference.PreferenceStore;

/**
 * Passes wired headset broadcasts to the active player callback once per change. The integer
 * "state" extra is 0 for unplugged and 1 for plugged.
 */
public class WiredHeadsetReceiver extends BroadcastReceiver {

  /** Tag string for logging. */
  private String tag = WiredHeadsetReceiver.class.getSimpleName();

  /** Whether the standard headset is currently connected or not. */
  public boolean connected = false;

  /** True until the first connection state change has been handled. */
  public boolean pending = true;

  /** Timestamp in milliseconds; connections reported less than 2 seconds after it are ignored. */
  public long registeredAt = Long.MAX_VALUE;

  /** Helper function to notify the active player service that the standard headset is disconnected. */
  public void notifyDisconnected(Context context) {
    // Set before notifying, so the handler sees the headset as disconnected.
    this.connected = false;
    if (ServicePlayer.activeCallback != null) {
      Message message = new Message();
      message.obj = new Integer[] { 100, 0 };
      ServicePlayer.activeCallback.handleMessage(message);
    }
    Log.v(this.tag, "State = Headset disconnected");
    this.pending = false;
  }

  /** Helper function to notify the active player service that the standard headset is connected. */
  public void notifyConnected(Context context) {
    /* Ignore a connection reported less than 2 seconds after registeredAt. */
    if (System.currentTimeMillis() - this.registeredAt < 2000L) {
      return;
    }

    // Set before the callback runs, so a handler reading connected sees the new state.
    this.connected = true;
    if (ServicePlayer.activeCallback != null) {
      Message message = new Message();
      message.obj = new Integer[] { 111, 0 };
      ServicePlayer.activeCallback.handleMessage(message);
    }
    Log.v(this.tag, "State = Headset connected");
    this.pending = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Once the service has exited, every plug broadcast is ignored.
    if (PreferenceStore.getInstance(context).getBoolean("com.belnevo.musix.action.service_exited", false)) {
      return;
    }

    if (intent.hasExtra("state")) {
      // While pending, the first broadcast is passed on even if it matches the initial state.
      // After that, repeats of the current state and any other values are dropped.
      if ((this.connected || this.pending) && intent.getIntExtra("state", 0) == 0) {
        this.notifyDisconnected(context);
      } else if ((!this.connected || this.pending) && intent.getIntExtra("state", 0) == 1) {
        this.notifyConnected(context);
      }
    }
  }

}
