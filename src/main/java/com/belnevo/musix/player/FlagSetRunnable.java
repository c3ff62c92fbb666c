/*
 * Runnable that sets the fragment-wide static animationsDone flag to true when run; nothing here
 * clears it again.
 */
package com.belnevo.musix.player;

class FlagSetRunnable implements Runnable {
    final FragmentPlayer owner;

    FlagSetRunnable(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        FragmentPlayer.animationsDone = true;
    }
}
