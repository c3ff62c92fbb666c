/*
 * Passes straight to Toast.makeText, so the caller still has to call show() on the returned toast.
 */
package com.belnevo.musix;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the app. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
