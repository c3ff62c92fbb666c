/*
 * Refreshes the static volume panel in the same way as RefreshPlayerFirst, calling update with
 * both flags true.
 */
package com.belnevo.musix;

class RefreshPlayerSecond implements Runnable {
    final ActivityMain activity;

    RefreshPlayerSecond(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityMain.volumePanel.update(true, true);
    }
}
