/*
 * Restores the lock screen cover when no loader exists yet: the image path saved under
 * lockscreen_imgpth is loaded into the static cover and background views, but only while that file
 * still exists.
 */
package com.belnevo.musix.lockscreen;

import java.io.File;

import com.belnevo.musix.preference.PreferenceStore;

/** With no cover loader yet, loads the cover saved in onPause ("lockscreen_imgpth"). */
class CoverPostTask implements Runnable {

    final LockScreen owner;

    CoverPostTask(LockScreen lockScreen) {
        owner = lockScreen;
    }

    public void run() {
        if (owner.coverLoader != null)
            return;
        String path = PreferenceStore.getInstance(owner.getApplicationContext()).getString("lockscreen_imgpth", null);
        if (path == null || !new File(path).exists())
            return;
        owner.coverLoader = new CoverLoader(owner.getApplicationContext(), LockScreen.albumCoverIv, LockScreen.backgroundIv);
        owner.coverLoader.actualImgPth = path;
        owner.coverLoader.execute();
    }
}
