/*
 * Pauses the shared ServicePlayer when a call rings or is answered, and resumes it once the line
 * goes idle. Ringing and off-hook set lockScreenSuppressed and, if the player is playing, pause it
 * and set extraFlag. Idle clears lockScreenSuppressed and plays currentIndex again only when
 * extraFlag was set.
 */
package com.belnevo.musix.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.concurrent.TimeUnit;

class CallStateListener extends PhoneStateListener {

    final ServicePlayer player;

    CallStateListener(ServicePlayer context) {
        player = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // This flag is set for both ringing and off-hook and cleared only on idle, so it stays
            // true for the whole call, from ringing through answering.
            player.lockScreenSuppressed = true;
            Log.d("ServicePlayer", "CALL_STATE_RINGING");
            // extraFlag records that the call paused playback, so idle resumes only playback the
            // call interrupted.
            if (player.isPlaying()) {
                ServicePlayer.pauseInternal(player, true);
                player.extraFlag = true;
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            player.lockScreenSuppressed = false;
            Log.d("ServicePlayer", "CALL_STATE_IDLE");
            try {
                if (player.extraFlag) {
                    player.extraFlag = false;
                    // Sleeps on the listener thread. An interrupt lands in the catch and skips the
                    // resume, with extraFlag already cleared.
                    TimeUnit.SECONDS.sleep(2);
                    Log.d("ServicePlayer", "Resume playing after call");
                    ServicePlayer.playTrack(player, player.currentIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            player.lockScreenSuppressed = true;
            Log.d("ServicePlayer", "CALL_STATE_OFFHOOK");
            if (player.isPlaying()) {
                ServicePlayer.pauseInternal(player, true);
                player.extraFlag = true;
            }
        }
        // The base handler is called after every branch, and also when the state matches none of
        // the three.
        super.onCallStateChanged(state, incomingNumber);
    }
}
