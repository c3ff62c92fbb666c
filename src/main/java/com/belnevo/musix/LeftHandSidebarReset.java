/*
 * Runs 300 ms after a switch to right-hand mode and puts the final visibility in place once the
 * slide has run. All six left sidebar views are hidden and all six right ones shown. The right
 * volume_block is made visible and volume_block_left is hidden. Both volume lookups are
 * null-checked, so a layout without either block is left as it is. RightHandSidebarReset is its
 * exact mirror.
 */
package com.belnevo.musix;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

class LeftHandSidebarReset implements Runnable {
    final HandSwitchHandler handSwitchHandler;

    LeftHandSidebarReset(HandSwitchHandler handSwitchHandler) {
        this.handSwitchHandler = handSwitchHandler;
    }

    @Override
    public void run() {
        Log.d(ActivityMain.TAG, "Left hand cleaning sidebar views");
        // The right sidebar views were already made visible before the slide started; setting them
        // again here leaves them visible even if something changed them during the 300 ms.
        ActivityMain.leftSidebar.setVisibility(View.GONE);
        ActivityMain.leftFirstIcon.setVisibility(View.GONE);
        ActivityMain.leftFirstHolder.setVisibility(View.GONE);
        ActivityMain.leftSecondIcon.setVisibility(View.GONE);
        ActivityMain.leftSecondHolder.setVisibility(View.GONE);
        ActivityMain.leftSidebarExtra.setVisibility(View.GONE);
        ActivityMain.rightSidebar.setVisibility(View.VISIBLE);
        ActivityMain.rightFirstIcon.setVisibility(View.VISIBLE);
        ActivityMain.rightFirstHolder.setVisibility(View.VISIBLE);
        ActivityMain.rightSecondIcon.setVisibility(View.VISIBLE);
        ActivityMain.rightSecondHolder.setVisibility(View.VISIBLE);
        ActivityMain.rightSidebarExtra.setVisibility(View.VISIBLE);

        LinearLayout vb = (LinearLayout) handSwitchHandler.activity.findViewById(ResourceHelper.getId("volume_block"));
        if (vb != null) {
            vb.setVisibility(View.VISIBLE);
        }
        vb = (LinearLayout) handSwitchHandler.activity.findViewById(ResourceHelper.getId("volume_block_left"));
        if (vb != null) {
            vb.setVisibility(View.GONE);
        }
    }
}
