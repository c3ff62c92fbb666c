package com.belnevo.musix;

/** The player page's action button: play or pause, as the service's own command 3 does. */
public class ActionHandler {
    final ActivityMain activity;

    ActionHandler(ActivityMain activity) {
        this.activity = activity;
    }

    public void performAction() {
        ActivityMain.serviceStarter.start(3, -1);
    }
}
