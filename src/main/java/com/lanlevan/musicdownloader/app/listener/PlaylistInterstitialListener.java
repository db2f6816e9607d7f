/*
 * Ad listener for the playlists grid screen: each time an interstitial closes, it calls that
 * screen's showInterstitialAd, so the ad handling stays in BrowseplaylistActivity.
 */
package com.lanlevan.musicdownloader.app.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistActivity;

/**
 * The playlists grid's interstitial: once it is closed, the next one is loaded.
 */
public class PlaylistInterstitialListener extends AdListener {
    public final BrowseplaylistActivity activity;

    public PlaylistInterstitialListener(BrowseplaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.showInterstitialAd();
    }
}
