/* Stand-in for StartApp's interstitial (see StartAppSDK.java): nothing is shown. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static boolean showAd(Context context) {
        return false;
    }

    public static void disableSplash() {
    }
}
