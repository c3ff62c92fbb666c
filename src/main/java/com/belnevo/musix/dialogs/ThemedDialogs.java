/*
 * An AlertDialog builder that always applies the platform's device-default alert dialog theme.
 */
package com.belnevo.musix.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs in the app's dialog theme.
 */
public class ThemedDialogs {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        }
    }
}
