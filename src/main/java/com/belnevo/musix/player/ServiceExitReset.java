/*
 * While the service is marked idle, sets the service-exited flag in the preference store back to
 * false and commits it; otherwise it does nothing.
 */
package com.belnevo.musix.player;

import com.belnevo.musix.preference.PreferenceStore;

class ServiceExitReset implements Runnable {
	final ServicePlayer player;

	ServiceExitReset(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	public void run() {
		if (ServicePlayer.idle) {
			PreferenceStore preferenceStore = PreferenceStore.getInstance(ServicePlayer.appContext);

			preferenceStore.putBoolean("com.belnevo.musix.action.service_exited",
					false);

			preferenceStore.commit();
		}
	}
}
