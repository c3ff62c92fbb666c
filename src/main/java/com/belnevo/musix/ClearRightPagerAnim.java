/*
 * Posted 300 ms after a switch to left-hand mode, it clears the animation left on the shared pager
 * view.
 */
package com.belnevo.musix;

class ClearRightPagerAnim implements Runnable {
    final HandSwitchHandler handSwitchHandler;

    ClearRightPagerAnim(HandSwitchHandler handSwitchHandler) {
        this.handSwitchHandler = handSwitchHandler;
    }

    @Override
    public void run() {
        ActivityMain.pager.clearAnimation();
    }
}
