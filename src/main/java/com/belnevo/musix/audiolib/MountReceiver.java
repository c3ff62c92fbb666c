package com.belnevo.musix.audiolib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Once the system media scan has finished, updates the library silently and unregisters itself. */
class MountReceiver extends BroadcastReceiver {
	final MediaManager manager;

	MountReceiver(MediaManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		manager.context.unregisterReceiver(this);
		// 5 = incremental and silent: the counts go out in the UI update broadcast
		manager.scanTracks(5);
	}
}
