package com.belnevo.musix.testutil;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android parcels a broadcast when it is sent, so the sender may reuse its Intent at once (the
 * player service re-aims its track broadcast at the widgets). Robolectric delivers the sent object
 * itself, later; this hands it a copy, as the device does.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ParcelingContextShadow extends ShadowContextImpl {
    @Override
    @Implementation
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(new Intent(intent));
    }

    @Override
    @Implementation
    protected void sendBroadcast(Intent intent, String receiverPermission) {
        super.sendBroadcast(new Intent(intent), receiverPermission);
    }
}
