/*
 * Writes the stored equalizer band values through equalizerHelper, then clears equalizerHandler.
 */
package com.belnevo.musix.player;

class PlayerSettingsApplier
    implements Runnable {

    final ServicePlayer player;

    PlayerSettingsApplier(ServicePlayer serviceplayer) {
        player = serviceplayer;
    }

    public void run() {
                // Band values are passed from index 0 through 7, then 9, 10 and 8 in that order,
                // with 0 as both the second and the last argument.
                player.equalizerHelper.setBands(ServicePlayer.appContext, 0, player.eqBandsArray[0], player.eqBandsArray[1], player.eqBandsArray[2], player.eqBandsArray[3], player.eqBandsArray[4], player.eqBandsArray[5], player.eqBandsArray[6], player.eqBandsArray[7], player.eqBandsArray[9], player.eqBandsArray[10], player.eqBandsArray[8], 0);
                player.equalizerHandler = null;
            }
}
