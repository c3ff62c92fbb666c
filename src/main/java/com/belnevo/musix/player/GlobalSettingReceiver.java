package com.belnevo.musix.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnevo.musix.AppConstants;

class GlobalSettingReceiver extends BroadcastReceiver {

    final ServicePlayer player;

    GlobalSettingReceiver(ServicePlayer context) {
        player = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched ignoring case, and intents without the extra are skipped, so the
        // default value never overwrites flavor.
        if (intent.getAction().equalsIgnoreCase("com.belnevo.musix.broadcastUpodataGlobalSetting")
                && intent.hasExtra(AppConstants.EXTRA_GLOBAL_SETTING)) {
            player.flavor = intent.getIntExtra(AppConstants.EXTRA_GLOBAL_SETTING,
                    AppConstants.DEFAULT_GLOBAL_SETTING);
        }
    }
}
