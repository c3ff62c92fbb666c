package com.belnevo.musix.preference;

import com.belnevo.musix.ResourceIds;

/**
 * Gives the currently bound checkbox the (skin's) checkbox drawable once resources are ready.
 */
class CheckBoxStyleCallback implements ResourceIds.ReadyListener {
    final StyleableCheckBoxPreference preference;

    CheckBoxStyleCallback(StyleableCheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onReady() {
        if (preference.checkBox != null)
            preference.checkBox.setButtonDrawable(ResourceIds.getDrawable("pref_checkbox_selector"));
    }
}
