package com.belnevo.musix.lockscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.belnevo.musix.player.UpdateService;

/**
 * Transport controls of the lock screen over the service binder. The binder's method names are
 * the interface's; the comments name the service job each call runs. Fast forward and rewind are
 * repeated seeks of STEP ms every TICK ms until stopFast().
 */
class LSPlayer implements Runnable {

    static final int STEP = 5000;
    static final int TICK = 200;

    final UpdateService service;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean ffwding = false;
    boolean rewinding = false;

    LSPlayer(UpdateService updateService) throws RemoteException {
        service = updateService;
        service.getDurationMs(); // track duration: fails early when the binder is gone
    }

    /** Pauses, or plays the current entry from where it was paused. */
    void playPause() throws RemoteException {
        if (service.isPlaying())
            service.pausePlayback(); // pause
        else
            service.playTrack(service.getCurrentTrackIndex(), 0); // play the current entry
    }

    void next() throws RemoteException {
        service.next();
    }

    void previous() throws RemoteException {
        service.previous();
    }

    void seek(int position) throws RemoteException {
        service.seekTo(position);
    }

    int position() throws RemoteException {
        return service.getPlaybackPosition(); // playback position
    }

    void stop() throws RemoteException {
        service.stopPlayback(); // stop playback
    }

    void startFast(boolean forward) {
        stopFast();
        ffwding = forward;
        rewinding = !forward;
        handler.post(this);
    }

    void stopFast() {
        ffwding = false;
        rewinding = false;
        handler.removeCallbacks(this);
    }

    /** One seek step; the position is kept inside the track. */
    public void run() {
        if (!ffwding && !rewinding)
            return;
        try {
            long duration = service.getDurationMs(); // track duration
            long target = position() + (ffwding ? STEP : -STEP);
            seek((int) Math.max(0, Math.min(target, duration - 1)));
            handler.postDelayed(this, TICK);
        } catch (RemoteException e) {
            stopFast();
        }
    }
}
