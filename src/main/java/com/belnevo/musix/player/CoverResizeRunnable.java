/*
 * Posted work that keeps the owner fragment's cover view no wider than it is tall by setting its
 * layout width to its current height whenever it is wider.
 */
package com.belnevo.musix.player;

import android.view.ViewGroup;

class CoverResizeRunnable implements Runnable {
    final FragmentPlayer owner;

    CoverResizeRunnable(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.coverView.getWidth() > owner.coverView.getHeight()) {
            ViewGroup.LayoutParams l = owner.coverView.getLayoutParams();
            l.width = owner.coverView.getHeight();
            owner.coverView.setLayoutParams(l);
        }
    }
}
