/*
 * On popup dismissal, clears the activity's popupShown flag and, when allowed, fades out and hides
 * the dim overlay and hides popupHelper if it is showing.
 */
package com.belnevo.musix;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

class DimScreenDismissListener implements PopupWindow.OnDismissListener {
    final ActivityMain activity;
    final int menuType;

    DimScreenDismissListener(ActivityMain activity, int menuType) {
        this.activity = activity;
        this.menuType = menuType;
    }

    @Override
    public void onDismiss() {
        activity.popupShown = false;
        // For menu types 3 through 8 the overlay stays dimmed unless forceUndim is set; forceUndim
        // is then reset so it affects one dismissal only.
        if (!((menuType == 3)
                || (menuType == 4)
                || (menuType == 5)
                || (menuType == 6)
                || (menuType == 7)
                || (menuType == 8))
                || (activity.forceUndim)) {
            activity.forceUndim = false;
            Animation fadeOut = AnimationUtils.loadAnimation(activity,
                    ResourceHelper.getAnimId("popup_dim_screen_out"));
            activity.dimView.startAnimation(fadeOut);
            activity.dimView.setVisibility(View.GONE);
            if (ActivityMain.popupHelper.isShown())
                ActivityMain.popupHelper.hide();
        }
    }
}
