package app.ui.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/** Loads the next interstitial once one is closed. */
public class InterstitialAdListener extends AdListener {
    public final BrowseplaylistsongsActivity activity;

    public InterstitialAdListener(BrowseplaylistsongsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.maybeShowInterstitial();
    }
}
