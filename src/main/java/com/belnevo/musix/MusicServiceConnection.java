/*
 * Tracks the binding to the player service and stores its AIDL proxy in ActivityMain.service. On
 * connect it wakes the service and schedules OnConnectedRunnable after 200 ms and
 * ServiceSyncRunnable after 2 s. On disconnect it clears the proxy, flags the token for resending
 * and rebinds unless an exit is in progress.
 */
package com.belnevo.musix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.belnevo.musix.player.UpdateService;

class MusicServiceConnection implements ServiceConnection {
    final ActivityMain activity;

    MusicServiceConnection(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName classname, IBinder obj) {
        ActivityMain.service = UpdateService.Stub.asInterface(obj);
        // Both static fields get the same ServiceControl instance.
        ActivityMain.playerService = ActivityMain.playbackService = new ServiceControl();
        try {
            ActivityMain.service.wakeUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.i(ActivityMain.TAG, "onServiceConnected");
        activity.serviceBound = true;
        activity.exiting = false;
        // The no-argument Handler uses the calling thread's looper; connection callbacks arrive on
        // the main thread, so both runnables run there.
        Handler handler = new Handler();
        Runnable r = new OnConnectedRunnable(this);
        handler.postDelayed(r, 200);
        Handler handler2 = new Handler();
        Runnable r2 = new ServiceSyncRunnable(this, handler2);
        handler2.postDelayed(r2, 2000);
    }

    @Override
    public void onServiceDisconnected(ComponentName classname) {
        Log.i(ActivityMain.TAG, "onServiceDisconnected");
        ActivityMain.service = null;
        // The next ServiceSyncRunnable to run resends the token because of this flag.
        activity.resendToken = true;
        activity.serviceBound = false;
        // The rebind is skipped after HandSwitchHandler's exit command, which sets exiting and
        // nulls serviceConnection.
        if (activity.serviceConnection != null && !activity.exiting) {
            activity.bindPlayerService();
        }
    }
}
