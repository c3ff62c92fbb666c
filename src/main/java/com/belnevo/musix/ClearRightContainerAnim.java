/*
 * Posted 300 ms after a switch to left-hand mode, it clears any animation left on the shared
 * container view.
 */
package com.belnevo.musix;

class ClearRightContainerAnim implements Runnable {
    final HandSwitchHandler handSwitchHandler;

    ClearRightContainerAnim(HandSwitchHandler handSwitchHandler) {
        this.handSwitchHandler = handSwitchHandler;
    }

    @Override
    public void run() {
        ActivityMain.container.clearAnimation();
    }
}
