/*
 * Ties AdListener's close callback back to NotificationActivity: closing one interstitial calls
 * showInterstitialAd on the activity, which the listener holds for as long as it lives.
 */
package shared.ui.main.screen.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.NotificationActivity;

/** The notifications screen's interstitial: once it is closed, the next one is loaded. */
public class NotificationAdListener extends AdListener {
    public final NotificationActivity activity;

    public NotificationAdListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.showInterstitialAd();
    }
}
