/*
 * When an interstitial is closed, calls activity.showInterstitialIfAdmob; what happens with the
 * next ad is left to the search screen.
 */
package app.ui.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/** A closed interstitial of the search screen is loaded again for the next time. */
public class SearchInterstitialAdListener extends AdListener {
    public final SearchActivity activity;

    public SearchInterstitialAdListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.showInterstitialIfAdmob();
    }
}
