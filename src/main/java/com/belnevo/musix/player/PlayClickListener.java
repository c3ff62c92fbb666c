package com.belnevo.musix.player;

import android.view.View;

/**
 * Every click toggles playback with the argument true.
 */
class PlayClickListener implements View.OnClickListener {
    final FragmentPlayer owner;

    PlayClickListener(FragmentPlayer owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.togglePlay(true);
    }
}
