/*
 * Binds the lock screen to the player service. On connect, the binder becomes the shared static
 * iService, the screen is marked bound, its player is built, and the service is asked to push its
 * current track data. On disconnect, the binder and the bound flag are cleared.
 */
package com.belnevo.musix.lockscreen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.belnevo.musix.player.UpdateService;

class PlayerServiceConnection implements ServiceConnection {

    final LockScreen owner;

    PlayerServiceConnection(LockScreen lockScreen) {
        owner = lockScreen;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        LockScreen.iService = UpdateService.Stub.asInterface(binder);
        owner.bound = true;
        owner.initPlayer();
        try {
            // Asks for the current track data, which the lock screen shows on arrival.
            if (LockScreen.iService != null)
                LockScreen.iService.wakeAndUpdateUi(); // update the UI
        } catch (RemoteException e) {
            owner.reconnectService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LockScreen.iService = null;
        owner.bound = false;
    }
}
