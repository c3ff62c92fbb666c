package com.belnevo.musix.preference;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belnevo.musix.ResourceIds;

/**
 * Rate, share and support buttons of the top row: rate opens the app's store page, share sends its
 * link, support opens a mail to write.
 */
class TopButtonsClickListener implements View.OnClickListener {
    final TopButtonsPreference preference;

    TopButtonsClickListener(TopButtonsPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.getViewId("share_btn")) {
            preference.shareApp();
        } else if (id == ResourceIds.getViewId("rate_btn")) {
            preference.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + preference.getContext().getPackageName())));
        } else if (id == ResourceIds.getViewId("support_btn")) {
            Intent mail = new Intent(Intent.ACTION_SEND);
            mail.setType("message/rfc822");
            mail.putExtra(Intent.EXTRA_SUBJECT, "MusiX Player support");
            preference.getContext().startActivity(Intent.createChooser(mail, "Support"));
        }
    }
}
