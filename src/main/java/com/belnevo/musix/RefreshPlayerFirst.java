/*
 * Refreshes the static volume panel, calling update with both flags true.
 */
package com.belnevo.musix;

class RefreshPlayerFirst implements Runnable {
    final ActivityMain activity;

    RefreshPlayerFirst(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityMain.volumePanel.update(true, true);
    }
}
