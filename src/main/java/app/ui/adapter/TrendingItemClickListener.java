/*
 * Handles a tap in the trending country list. When AppUtils and the activity's configuration allow
 * an interstitial, it shows or loads one, then always opens the detail screen for the tapped
 * country.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.Country;
import com.startapp.sdk.adsbase.StartAppAd;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class TrendingItemClickListener implements View.OnClickListener {

    public final TrendingAdapter adapter;
    public final Country country;

    public TrendingItemClickListener(TrendingAdapter adapter, Country country) {
        this.adapter = adapter;
        this.country = country;
    }

    @Override
    public void onClick(View view) {

        // Checked first, so the configuration is read only when AppUtils allows an ad.
        if (AppUtils.shouldShowAd()) {
            TrendingActivity activity = adapter.activity;
            ConfApp confApp = activity.confApp;
            // All four must hold: a loaded config, ads on, not a premium user, and the trending
            // interstitial enabled.
            if (confApp != null && confApp.isAdEnabled() &&
                    !activity.confApp.isPremiumUser() && activity.confApp.isAdIntersialTrendingEnabled()) {
                if (activity.confApp.isAdTypeAdmob()) {
                    // If the AdMob interstitial is not ready it is only loaded, so no ad appears
                    // on this tap.
                    if (activity.interstitialAd.isLoaded()) {
                        activity.interstitialAd.show();
                    } else {
                        activity.loadInterstitialAd();
                    }
                } else {

                    // Ad type matching ignores case; a null or unrecognised type shows nothing.
                    if (activity.confApp != null && activity.confApp.getAdTypeSecondActivity() != null && activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        // StartApp shows its ad directly on the activity.
                        StartAppAd.showAd(activity);
                    } else if (activity.confApp != null && activity.confApp.getAdTypeSecondActivity() != null && activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                        // no ad is shown here for this ad type
                    } else if (activity.confApp != null && activity.confApp.getAdTypeSecondActivity() != null && activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                        // no ad is shown here for this ad type
                    }

                }

            }
        }

        // Runs on every tap, whatever the ad branch did.
        Intent goDetail = new Intent(adapter.context, TrendingdetailActivity.class);
        goDetail.putExtra("trending_country", country);
        adapter.context.startActivity(goDetail);
    }
}
