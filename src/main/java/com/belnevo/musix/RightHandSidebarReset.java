/*
 * Runs 300 ms after a switch to left-hand mode and settles the final visibility. All six right
 * sidebar views are hidden and all six left ones shown. volume_block_left is made visible and
 * volume_block is hidden. Each lookup is null-checked, so a missing block is skipped.
 */
package com.belnevo.musix;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

class RightHandSidebarReset implements Runnable {
    final HandSwitchHandler handSwitchHandler;

    RightHandSidebarReset(HandSwitchHandler handSwitchHandler) {
        this.handSwitchHandler = handSwitchHandler;
    }

    @Override
    public void run() {
        Log.d(ActivityMain.TAG, "Right hand cleaning sidebar views");
        ActivityMain.rightSidebar.setVisibility(View.GONE);
        ActivityMain.rightFirstIcon.setVisibility(View.GONE);
        ActivityMain.rightFirstHolder.setVisibility(View.GONE);
        ActivityMain.rightSecondIcon.setVisibility(View.GONE);
        ActivityMain.rightSecondHolder.setVisibility(View.GONE);
        ActivityMain.rightSidebarExtra.setVisibility(View.GONE);
        ActivityMain.leftSidebar.setVisibility(View.VISIBLE);
        ActivityMain.leftFirstIcon.setVisibility(View.VISIBLE);
        ActivityMain.leftFirstHolder.setVisibility(View.VISIBLE);
        ActivityMain.leftSecondIcon.setVisibility(View.VISIBLE);
        ActivityMain.leftSecondHolder.setVisibility(View.VISIBLE);
        ActivityMain.leftSidebarExtra.setVisibility(View.VISIBLE);

        LinearLayout vb = (LinearLayout) handSwitchHandler.activity.findViewById(ResourceHelper.getId("volume_block"));
        if (vb != null) {
            vb.setVisibility(View.GONE);
        }
        vb = (LinearLayout) handSwitchHandler.activity.findViewById(ResourceHelper.getId("volume_block_left"));
        if (vb != null) {
            vb.setVisibility(View.VISIBLE);
        }
    }
}
