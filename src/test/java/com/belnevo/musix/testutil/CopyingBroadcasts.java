package com.belnevo.musix.testutil;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part for broadcasts: a device copies an intent when it is sent, so the sender may
 * change and resend the same object. Robolectric queues the object itself; this shadow sends a copy,
 * as the device does. Use with @Config(shadows = CopyingBroadcasts.class).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class CopyingBroadcasts extends ShadowContextImpl {
    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(new Intent(intent));
    }
}
