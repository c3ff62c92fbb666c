/*
 * Registers the preference's style callback with ResourceIds when the checkbox view is attached to
 * a window, and removes it when the view is detached.
 */
package com.belnevo.musix.preference;

import android.view.View;

import com.belnevo.musix.ResourceIds;

/**
 * Keeps the style callback registered only while the bound checkbox is in a window.
 */
class CheckBoxAttachListener implements View.OnAttachStateChangeListener {
    final StyleableCheckBoxPreference preference;

    CheckBoxAttachListener(StyleableCheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // styleCallback is read at each event, not at construction, so a callback set later still
        // gets registered; a null one is skipped.
        if (preference.styleCallback != null)
            ResourceIds.addReadyListener(preference.styleCallback);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (preference.styleCallback != null)
            ResourceIds.removeReadyListener(preference.styleCallback);
    }
}
