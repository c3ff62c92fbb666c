package com.belnevo.musix.headset;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.preference.PreferenceStore;

/**
 * Passes Bluetooth headset state broadcasts to the active player callback once per change.
 * Repeated broadcasts of the current state are dropped.
 */
public class BluetoothHeadsetReceiver extends BroadcastReceiver {

  /** Tag string for logging. */
  private String tag = BluetoothHeadsetReceiver.class.getSimpleName();

  /** Whether the Bluetooth headset is currently connected or not. */
  public boolean connected = false;

  /** True until the first connection state change has been handled. */
  public boolean pending = true;

  /** Helper function to notify the active player service that the Bluetooth headset is connected. */
  public void notifyConnected(Context context) {
    // Set before the callback runs. handleMessage is called directly on this thread, so the
    // handler already sees the new state.
    this.connected = true;
    if (ServicePlayer.activeCallback != null) {
      Message message = new Message();
      message.obj = new Integer[] { 112, 0 };
      ServicePlayer.activeCallback.handleMessage(message);
    }
    Log.v(this.tag, "State = BT Headset connected");
    // Cleared between the two messages, so the first handler still sees pending as true and the
    // second sees false.
    this.pending = false;

    if (ServicePlayer.activeCallback != null) {
      Message message = new Message();
      message.obj = new Integer[] { 10, 0 };
      ServicePlayer.activeCallback.handleMessage(message);
    }
  }

  /** Helper function to notify the active player service that the Bluetooth headset is disconnected. */
  public void notifyDisconnected(Context context) {
    this.connected = false;
    if (ServicePlayer.activeCallback != null) {
      Message message = new Message();
      message.obj = new Integer[] { 101, 0 };
      ServicePlayer.activeCallback.handleMessage(message);
    }
    Log.v(this.tag, "State = BT Headset disconnected");
    this.pending = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Once the service has exited, every headset broadcast is ignored.
    if (PreferenceStore.getInstance(context).getBoolean("com.belnevo.musix.action.service_exited", false)) {
      return;
    }

    if (intent.hasExtra(BluetoothHeadset.EXTRA_STATE)) {
      // While pending, the first reported state is passed on even if it matches the initial value.
      // Other state values, such as connecting, are ignored.
      if ((this.connected || this.pending)
          && intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1) == BluetoothHeadset.STATE_DISCONNECTED) {
        this.notifyDisconnected(context);
      } else if ((!this.connected || this.pending)
          && intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) == BluetoothHeadset.STATE_CONNECTED) {
        this.notifyConnected(context);
      }
    }
  }

}
