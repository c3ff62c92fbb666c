// Stand-in for the app's billing-service client: the billing service can't be had here.
// It always answers unpaid: no purchase is ever owned and a purchase request is refused.
package com.belnevo.musix.billing;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManager {
    /** Package names of owned purchases; none without a billing service. */
    public List packageNames = new ArrayList();

    public PurchaseManager(Context context, String publicKey) {
    }

    public boolean isPurchased() {
        return false;
    }

    /** Asks the billing service for an item; there is none, so the answer is unpaid. */
    public boolean purchase(Context context, String item) {
        Log.d("PurchaseManager", "no billing service: " + item + " not bought");
        return false;
    }
}
