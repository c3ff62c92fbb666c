package com.belnevo.musix.preference;

import android.view.View;

/**
 * Buy (or donate) button: opens the purchase list.
 */
class BuyClickListener implements View.OnClickListener {
    final TopButtonsPreference preference;

    BuyClickListener(TopButtonsPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        TopButtonsPreference.showTaskListDialog();
    }
}
