/*
 * Turns media-button broadcasts into messages sent directly to ServicePlayer.activeCallback. Each
 * key code is first mapped to an internal command. Key-down then sends an Integer pair whose first
 * value picks the player action, and key-up only ends fast seeking. Play/pause presses can be
 * counted over 500 ms to tell a single press from a double one, with the count kept in the shared
 * ServicePlayer.statTime. Ordered broadcasts are aborted once handled, except when a media-button
 * intent carries no key event.
 */
package com.belnevo.musix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import com.belnevo.musix.player.ServicePlayer;

public class RemoteMediaControlReceiver extends BroadcastReceiver {
	private String logTag = RemoteMediaControlReceiver.class.getSimpleName();

	/**
	 * Non-null only while a 500 ms press-count window is open. Presses inside that window only
	 * raise the count.
	 */
	public Handler doubleClickHandler = null;


	protected void handleMediaKey(Context context, Intent intent) {

		// May be null for intents without a key event. The seeking check below allows for that.
		KeyEvent event = intent
				.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

		// While ServicePlayer.seeking is set, key-down events are swallowed without sending
		// any command.
		if (ServicePlayer.seeking && event != null && event.getAction() == KeyEvent.ACTION_DOWN
				) {

			if (isOrderedBroadcast()) {
				abortBroadcast();
			}
			return;
		}

		// Headset-buttons preference, true by default. When it is off, no command is sent but an
		// ordered broadcast is still aborted. MODE_MULTI_PROCESS lets this receiver see values
		// written by another process.
		if (context.getSharedPreferences(AppConstants.getPreferencesName(),
				Context.MODE_MULTI_PROCESS).getBoolean(
				context.getResources().getString(ResourceLookup.getStringId("preference_key_headset_buttons")), true)) {
			if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

				if (event == null) {
					return;
				}

				Log.d(logTag, "Receiver:::event keycode = " + event.getKeyCode()
						+ " action = " + event.getAction());

				int keycode = event.getKeyCode();
				int action = event.getAction();
				// 0 means the key has no mapping, and nothing is sent or locked.
				int command = 0;
				// Named keys map as follows: play, pause, play/pause and headset hook to 3, next
				// to 4, previous to 5, fast-forward to 6 and rewind to 7. The bare numeric codes
				// map as written.
				switch (keycode) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					command = 3;
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					command = 4;
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					command = 5;
					break;
				case KeyEvent.KEYCODE_MEDIA_REWIND:
					Log.d(logTag, "KEYCODE_MEDIA_FAST_BACK");
					command = 7;
					break;
				case 64:
					Log.d(logTag, "KEYCODE_MEDIA_FAST_FORWARD");
					command = 6;
					break;
				case 1:
					command = 5;
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					command = 3;
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					command = 3;
					break;
				case 128:
					command = 4;
					break;
				case 2:
					Log.d(logTag, "KEYCODE_MEDIA_FAST_BACK");
					command = 7;
					break;
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					Log.d(logTag, "KEYCODE_MEDIA_FAST_FORWARD");
					command = 6;
					break;
				case 4:
					command = 3;
					break;
				case 8:
					command = 3;
					break;
				case 16:
					command = 3;
					break;
				}

				action = event.getAction();
				if (command != 0) {
					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					// acquire(5000) releases itself after five seconds, so the CPU stays awake
					// long enough for the message without an explicit release.
					pm.newWakeLock(
							PowerManager.ON_AFTER_RELEASE
									| PowerManager.PARTIAL_WAKE_LOCK, "")
							.acquire(5000);

					// Only key-down sends player actions. Each message carries an Integer pair as
					// obj, and only the first value differs between commands.
					if (action == KeyEvent.ACTION_DOWN) {
						switch (command) {

                            case 1: {
                                Log.d(logTag, "MEDIA_PLAY");

                                if (ServicePlayer.activeCallback != null) {
                                    Message msg = new Message();
                                    msg.obj = new Integer[] { 1, 0 };
                                    ServicePlayer.activeCallback
                                            .handleMessage(msg);
                                }
                            }
                                break;

                            case 2: {
                                Log.d(logTag, "MEDIA_PAUSE");

                                if (ServicePlayer.activeCallback != null) {
                                    Message msg = new Message();
                                    msg.obj = new Integer[] { 2, 0 };
                                    ServicePlayer.activeCallback
                                            .handleMessage(msg);
                                }
                            }
                                break;

                            case 3:
                                // Double-press preference, true by default.
                                if (context
                                        .getSharedPreferences(
                                                AppConstants.getPreferencesName(),
                                                Context.MODE_MULTI_PROCESS)
                                        .getBoolean(
                                                context.getResources()
                                                        .getString(ResourceLookup.getStringId("preference_key_headset_buttons_double")),
                                                true)) {

                                    // Counts this press. Only the first press of a window posts
                                    // the delayed check.
                                    ServicePlayer.statTime += 1;

                                    // presses within the delay are counted, then handled together
                                    if (doubleClickHandler == null) {
                                        doubleClickHandler = new Handler();
                                        doubleClickHandler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        if (ServicePlayer.activeCallback != null) {
                                                            Message msg = new Message();

                                                            // After 500 ms, two or more presses send 7, the same
                                                            // action the next key sends, and a single press
                                                            // sends 8. For example, two presses inside the
                                                            // window send 7.
                                                            if (ServicePlayer.statTime > 1) {
                                                                msg.obj = new Integer[] {
                                                                        7, 0 };
                                                            } else {
                                                                msg.obj = new Integer[] {
                                                                        8, 0 };
                                                            }

                                                            ServicePlayer.activeCallback
                                                                    .handleMessage(msg);
                                                        }
                                                        // Resetting the count and clearing the handler lets
                                                        // the next press open a fresh window.
                                                        ServicePlayer.statTime = 0;

                                                        doubleClickHandler = null;
                                                    }
                                                }, 500);
                                    }
                                } else {
                                    // With the preference off, each press sends 8 at once, with no
                                    // waiting.
                                    if (ServicePlayer.activeCallback != null) {
                                        Message msg = new Message();
                                        msg.obj = new Integer[] { 8, 0 };
                                        ServicePlayer.activeCallback
                                                .handleMessage(msg);
                                    }
                                }

                                break;

                            case 4:
                                if (ServicePlayer.activeCallback != null) {
                                    Message msg = new Message();
                                    msg.obj = new Integer[] { 7, 0 };
                                    ServicePlayer.activeCallback
                                            .handleMessage(msg);
                                }

                                break;

                            // Fast-forward sends 5 and rewind sends 4, but only when no seek is
                            // already running.
                            case 6:
                                Log.d(logTag, "Receiver:::MEDIA_FAST_FORWARD");

                                if (!ServicePlayer.seeking) {
                                    if (ServicePlayer.activeCallback != null) {
                                        Message msg = new Message();
                                        msg.obj = new Integer[] { 5, 0 };
                                        ServicePlayer.activeCallback
                                                .handleMessage(msg);
                                    }
                                }


                                break;

                            case 7:
                                Log.d(logTag, "Receiver:::MEDIA_FAST_BACK");
                                if (!ServicePlayer.seeking) {
                                    if (ServicePlayer.activeCallback != null) {
                                        Message msg = new Message();
                                        msg.obj = new Integer[] { 4, 0 };
                                        ServicePlayer.activeCallback
                                                .handleMessage(msg);
                                    }
                                }

                                break;
                            // Previous sends 6.
                            case 5:
                                if (ServicePlayer.activeCallback != null) {
                                    Message msg = new Message();
                                    msg.obj = new Integer[] { 6, 0 };
                                    ServicePlayer.activeCallback
                                            .handleMessage(msg);
                                }
                                break;
                        }

					}

					else if (action == KeyEvent.ACTION_UP) {
						switch (command) {
						case 7:
						case 6:
							Log.d(logTag, "Receiver:::MEDIA_FAST_UP");
							if (ServicePlayer.activeCallback != null) {
								Message msg = new Message();
								msg.obj = new Integer[] { 9, 0 };
								ServicePlayer.activeCallback.handleMessage(msg);
							}
							break;
						}
					}
				}
			}

		}

		// Stops lower-priority receivers from also handling the key.
		if (isOrderedBroadcast()) {

			abortBroadcast();
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		handleMediaKey(context, intent);
	}

}
