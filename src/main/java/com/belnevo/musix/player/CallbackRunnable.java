/*
 * Runnable that calls the owner fragment's action listener when it runs, and does nothing if no
 * listener is set at that moment.
 */
package com.belnevo.musix.player;

class CallbackRunnable implements Runnable {
    final FragmentPlayer owner;

    CallbackRunnable(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.actionListener != null) {
            owner.actionListener.onAction();
        }
    }
}
