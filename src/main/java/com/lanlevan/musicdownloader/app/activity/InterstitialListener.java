/*
 * Keeps MixedActivity's interstitial cycle going by passing the close event to the activity's
 * showInterstitialAd. Other AdListener events keep their default empty handling.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.google.android.gms.ads.AdListener;

/** The mixed screen's interstitial: once it is closed, the next one is loaded. */
public class InterstitialListener extends AdListener {
    public final MixedActivity activity;

    public InterstitialListener(MixedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.showInterstitialAd();
    }
}
