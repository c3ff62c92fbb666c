/*
 * Posted work that keeps the owner fragment's art view no wider than it is tall by setting its
 * layout width to its current height whenever it is wider.
 */
package com.belnevo.musix.player;

import android.view.ViewGroup;

class ArtResizeRunnable implements Runnable {
    final FragmentPlayer owner;

    ArtResizeRunnable(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.artView.getWidth() > owner.artView.getHeight()) {
            ViewGroup.LayoutParams l = owner.artView.getLayoutParams();
            l.width = owner.artView.getHeight();
            owner.artView.setLayoutParams(l);
        }
    }
}
