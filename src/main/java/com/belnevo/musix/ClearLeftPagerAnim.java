/*
 * Posted 300 ms after a hand switch, it clears the animation left on the shared pager view.
 */
package com.belnevo.musix;

class ClearLeftPagerAnim implements Runnable {
    final HandSwitchHandler handSwitchHandler;

    ClearLeftPagerAnim(HandSwitchHandler handSwitchHandler) {
        this.handSwitchHandler = handSwitchHandler;
    }

    @Override
    public void run() {
        ActivityMain.pager.clearAnimation();
    }
}
