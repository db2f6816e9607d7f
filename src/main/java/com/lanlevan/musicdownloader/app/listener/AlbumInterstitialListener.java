/*
 * Ad callback for the albums screen that hands the interstitial's close event back to the
 * activity.
 */
package com.lanlevan.musicdownloader.app.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.BrowsealbumplaylistActivity;

/**
 * The albums grid's interstitial: once it is closed, the next one is loaded.
 */
public class AlbumInterstitialListener extends AdListener {
    public final BrowsealbumplaylistActivity activity;

    public AlbumInterstitialListener(BrowsealbumplaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // Only the close event is handled; the other AdListener callbacks keep their empty
        // defaults.
        activity.showInterstitialAd();
    }
}
