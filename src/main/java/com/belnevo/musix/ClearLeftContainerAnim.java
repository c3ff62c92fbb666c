/*
 * Posted 300 ms after a hand switch, it clears any animation left on the shared container view;
 * the handler reference is held but not read.
 */
package com.belnevo.musix;

class ClearLeftContainerAnim implements Runnable {
    final HandSwitchHandler handSwitchHandler;

    ClearLeftContainerAnim(HandSwitchHandler handSwitchHandler) {
        this.handSwitchHandler = handSwitchHandler;
    }

    @Override
    public void run() {
        ActivityMain.container.clearAnimation();
    }
}
