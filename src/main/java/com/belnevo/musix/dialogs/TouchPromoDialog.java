/*
 * A dialog whose positive button opens a store search for the app named by the "touch_promo_app"
 * string. The negative button has no listener and only dismisses.
 */
package com.belnevo.musix.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belnevo.musix.ResourceHelper;

/**
 * Promotes the Toucher app: "Get it" opens the store search for it, "Close" just closes.
 */
public class TouchPromoDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemedDialogs.Builder(getActivity())
                .setTitle(ResourceHelper.getStringId("touch_promo_title"))
                .setMessage(ResourceHelper.getStringId("touch_promo_text"))
                .setPositiveButton(ResourceHelper.getStringId("touch_promo_get"), this)
                .setNegativeButton(ResourceHelper.getStringId("touch_promo_close"), null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is URI-encoded so spaces and reserved characters survive in the query; for
        // example, "My App" becomes "My%20App".
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q="
                + Uri.encode(getString(ResourceHelper.getStringId("touch_promo_app"))))));
    }
}
