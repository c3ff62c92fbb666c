/*
 * Queues volume fades and runs them one at a time. fadeIn, fadeOut and crossFade each append a
 * starter task and call runNext, which runs the head of the queue only when no fade is active. A
 * non-null handler marks an active fade; reset drops the queue and clears that mark. One shared
 * instance is reached through getInstance.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class VolumeFader {

    /**
     * The context is stored only on the first call. Later calls return the same instance and
     * ignore their argument.
     */
    public static VolumeFader getInstance(Context context) {
        if (instance == null)
        {
            instance = new VolumeFader();
            appContext = context;
        }
        return instance;
    }

    public VolumeFader() {
        tag = getClass().getCanonicalName();

        startVolume = -1F;
        endVolume = -1F;
        player = null;
        queue = new ArrayList();
        paused = false;
        crossFadeCancelled = false;
    }

    final synchronized void runNext() {
        // handler is set before the task runs, so a runNext call made while the task runs does not
        // start a second fade.
        if (queue.size() > 0 && !paused && handler == null) {
            handler = new Handler(Looper.getMainLooper());
            Runnable runnable = (Runnable)queue.get(0);
            runnable.run();
        }
    }

    public synchronized void fadeIn(VolumeTrackingMediaPlayer mediaPlayer, int maxDuration, Runnable callback, Object sync) {
        Log.d(tag, toString() + " fadeIn start");
        queue.add(new FadeInStarter(this, mediaPlayer, callback, maxDuration, sync));
        runNext();
    }

    public synchronized void fadeOut(VolumeTrackingMediaPlayer mediaPlayer, int maxDuration, Runnable callback, Object sync) {
        Log.d(tag, toString() + " fadeOut start");
        queue.add(new FadeOutStarter(this, mediaPlayer, callback, maxDuration, sync));
        runNext();

    }

    public synchronized void crossFade(VolumeTrackingMediaPlayer currentPlayer, VolumeTrackingMediaPlayer nextPlayer, int crossFadeDuration, Runnable onFadeEndCallback, Object playerLock) {
        Log.d(tag, toString() + " crossFade starting");
        // The cancel flag is cleared before queuing, so a reset made before this call does not
        // cancel the new crossfade.
        crossFadeCancelled = false;
        queue.add(new CrossFadeStarter(this, currentPlayer, nextPlayer, onFadeEndCallback, crossFadeDuration, playerLock));
        runNext();
    }

    public synchronized void reset(Object playerLock) {
        // reset takes this fader's monitor first and playerLock second, then replaces the queue
        // rather than clearing it.
        synchronized (playerLock) {
            crossFadeCancelled = true;
            queue = new ArrayList();
            handler = null;
            paused = false;
            return    ;
        }
    }

    private float startVolume;
    private float endVolume;
    MediaPlayer player;
    public ArrayList queue;
    boolean paused;
    boolean crossFadeCancelled;
    Handler handler;
    public final String tag;
    static Context appContext;
    public static float volumeLeft = 1.0f;
    public static float volumeRight = 1.0f;
    public static VolumeFader instance = null;
}
