/* Stand-in for Google Mobile Ads' MobileAds (see AdRequest.java). */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here; Google Mobile Ads starts the SDK from this call.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
