/*
 * Handles a tap on an explore card. It raises a persisted counter, may show an interstitial, logs
 * whether the ad gate passed, then routes to one of three screens by the item's id and type. Genre
 * items of three types are saved through AppConfigHelper before the playlist browse screen opens.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.BrowsealbumplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.startapp.sdk.adsbase.StartAppAd;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.util.AppUtils;

public class ExploreClickListener implements View.OnClickListener {
    public final ExploreAdapter adapter;
    public final ExploreItem item;

    public ExploreClickListener(ExploreAdapter adapter, ExploreItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {

        // The counter goes up on every click, whatever the ad decision. count++ unboxes the
        // Integer that getIntPref returns.
        Integer count = AppConfigHelper.getIntPref("counter_menu_second");
        count++;
        // Written back under the same key, so the next tap reads the raised value. For example, a
        // stored 4 is read, becomes 5, and 5 is stored.
        AppConfigHelper.putIntPref("counter_menu_second", count);

        // Either gate can enable ads. The config-aware overload is consulted only when the
        // no-argument check fails and confApp is non-null, because of short-circuiting.
        if (AppUtils.shouldShowAd() || (adapter.activity.confApp != null && AppUtils.shouldShowAd(adapter.activity.confApp))) {
            if (adapter.activity.confApp != null && adapter.activity.confApp.isAdEnabled() && !adapter.activity.confApp.isPremiumUser() && adapter.activity.confApp.isAdIntersialExploreEnabled()) {

                // This branch keys on isAdTypeAdmob. The remaining branches compare the
                // second-activity ad type string, ignoring case.
                if (adapter.activity.confApp.isAdTypeAdmob()) {
                    if (adapter.activity.interstitialAd.isLoaded()) {
                        adapter.activity.interstitialAd.show();
                    } else {
                        adapter.activity.showInterstitialAd();
                    }
                } else if (adapter.activity.confApp != null && adapter.activity.confApp.getAdTypeSecondActivity() != null && adapter.activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(adapter.activity);

                } else if (adapter.activity.confApp != null && adapter.activity.confApp.getAdTypeSecondActivity() != null && adapter.activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // Unity and AppLovin interstitials are not shown from here

                } else if (adapter.activity.confApp != null && adapter.activity.confApp.getAdTypeSecondActivity() != null && adapter.activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                }
            }
            // This log runs whenever the outer gate passes, including when the inner configuration
            // check blocks the ad.
            LogUtils.log("Interstitial ads is showing..");
        } else {
            LogUtils.log("Interstitial ads is not showing..");
        }

        // The id check comes first, so an item whose id is "99999" goes to the album/playlist
        // browse screen whatever its type. getId and getType must both be non-null here, or
        // equalsIgnoreCase throws.
        if (item.getId().equalsIgnoreCase("99999")) {
            Intent intent = new Intent(adapter.context, BrowsealbumplaylistActivity.class);
            intent.putExtra("genre", item);
            adapter.context.startActivity(intent);
        } else if (item.getType().equalsIgnoreCase("jx-chart-explore")) {
            // Chart items skip the playlist list and open the song list directly. The same item is
            // passed as both the parent and the playlist.
            Intent intent = new Intent(adapter.context, BrowseplaylistsongsActivity.class);
            intent.putExtra("parentExploreItem", item);
            intent.putExtra("playlist", item);
            adapter.context.startActivity(intent);
        } else {
            // Only these three genre types are saved. Every other type opens the playlist browse
            // screen without saving.
            if(item.getType().equalsIgnoreCase("jx-genre-explore")
                    || item.getType().equalsIgnoreCase("sp-genre-explore")
                    || item.getType().equalsIgnoreCase("az-genre-explore")){
                AppConfigHelper.saveExploreItem(item);
            }
            Intent intent = new Intent(adapter.context, BrowseplaylistActivity.class);
            intent.putExtra("genre", item);
            adapter.context.startActivity(intent);
        }
    }
}
