/*
 * Ad listener for the Radio screen: every closed interstitial calls the screen's
 * showInterstitialAd, so the ad handling stays in RadioActivity.
 */
package com.lanlevan.musicdownloader.app.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;

/**
 * The Radio screen's interstitial: once it is closed, the next one is loaded.
 */
public class RadioInterstitialListener extends AdListener {
    public final RadioActivity activity;

    public RadioInterstitialListener(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.showInterstitialAd();
    }
}
