/*
 * Handler callback that passes each message to the service's handleServiceMessage and returns its
 * answer as whether the message was handled.
 */
package com.belnevo.musix.player;

import android.os.Handler;
import android.os.Message;

class MessageDispatcher implements Handler.Callback {
	final ServicePlayer player;

	MessageDispatcher(ServicePlayer servicePlayer) {
		player = servicePlayer;
	}

	public boolean handleMessage(Message msg) {
		return player.handleServiceMessage(msg);
	}
};
