/*
 * Turns the tapped label's text into an encoded store-search link and opens it with an ACTION_VIEW
 * intent from the preference's context.
 */
package com.belnevo.musix.preference;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the store search for the promoted app whose name was tapped.
 */
class PromoToucherClickListener implements View.OnClickListener {
    final PromoPreference preference;

    PromoToucherClickListener(PromoPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        // The cast requires a TextView; Uri.encode keeps symbols from breaking the query, so "A&B"
        // is sent as "A%26B".
        preference.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(((TextView) view).getText().toString()))));
    }
}
