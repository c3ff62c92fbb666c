package com.belnevo.musix;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.belnevo.musix.player.UpdateService;

/**
 * The controls' hold on the bound player service: long-press stepping picks a target track and
 * the release plays it. Calls fail with a RemoteException while the service is not bound.
 */
public class ServiceControl {
    /** The track a long press stepped to, -1 when no step is pending. */
    volatile int seekTarget = -1;

    private static UpdateService bound() throws RemoteException {
        UpdateService service = ActivityMain.service;
        if (service == null)
            throw new DeadObjectException();
        return service;
    }

    public boolean isPaused() throws RemoteException {
        return !bound().isPlaying();
    }

    public int getPlaybackState() throws RemoteException {
        return bound().getCurrentTrackIndex();
    }

    /** Ends a long-press step: the track stepped to plays. */
    public void stopSeek() throws RemoteException {
        int target = seekTarget;
        seekTarget = -1;
        if (target >= 0) {
            bound();
            ActivityMain.playAt(target);
        }
    }

    public void stopSeeking() throws RemoteException {
        stopSeek();
    }

    /** After a hold on the player page, playback goes on where it was. */
    public void resumePlayback() throws RemoteException {
        if (!bound().isPlaying())
            ActivityMain.serviceStarter.start(3, -1);
    }

    /** A track's tags changed: the service shows them when it is the playing one. */
    public void updateTrackInfo(String path, String title, String artist, String album, String artUri)
            throws RemoteException {
        bound().updateTagInfo(path, title, artist, album, artUri);
    }
}
