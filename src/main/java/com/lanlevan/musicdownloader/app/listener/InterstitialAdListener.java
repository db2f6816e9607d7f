/*
 * Ad callback for the library that hands the interstitial's close event back to the activity.
 */
package com.lanlevan.musicdownloader.app.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** The library's interstitial: once it is closed, the next one is loaded. */
public class InterstitialAdListener extends AdListener {
    public final LibraryActivity activity;

    public InterstitialAdListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // Runs after the user dismisses the ad; no other ad event is handled.
        activity.showInterstitialAd();
    }
}
