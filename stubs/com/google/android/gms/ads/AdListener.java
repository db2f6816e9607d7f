/* Stand-in for Google Mobile Ads' AdListener (see AdRequest.java): no ad ever loads, so no callback comes. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
