package com.belnevo.musix;

/** The screens' update broadcast, as AppConstants names it. */
public final class UiUpdateBroadcast {

    private UiUpdateBroadcast() {
    }

    public static String getAction() {
        return AppConstants.getUiUpdateAction();
    }

    public static String getReceiverClassName() {
        return AppConstants.getUiUpdateReceiverClass();
    }
}
