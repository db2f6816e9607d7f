/*
 * Handles a tap on an album or playlist row: it may show an interstitial ad first, then always
 * opens the song list screen for that album. The ad decision reads the configuration and the ad
 * objects held by the adapter's activity, and navigation runs after the ad block on every tap,
 * whatever happened there.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.adapter.AlbumPlaylistAdapter;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.startapp.sdk.adsbase.StartAppAd;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class AlbumClickListener implements View.OnClickListener {
    public final AlbumItem album;
    public final AlbumPlaylistAdapter adapter;

    /**
     * The adapter supplies the context, the activity and the parent explore item that onClick
     * needs, so the listener holds no state of its own beyond these two references.
     */
    public AlbumClickListener(AlbumPlaylistAdapter adapter, AlbumItem album) {
        this.adapter = adapter;
        this.album = album;
    }

    @Override
    public void onClick(View view) {

        // Two gates must both pass: the shared AppUtils check, then the configuration flags. A
        // null confApp means no ad at all.
        if (AppUtils.shouldShowAd()) {
            if (adapter.activity.confApp != null && adapter.activity.confApp.isAdEnabled() && !adapter.activity.confApp.isPremiumUser()  && adapter.activity.confApp.isAdIntersialExploreAlbumPlaylistEnabled()) {

                // The AdMob flag for the second activity is checked before the ad type string. A
                // loaded interstitial is shown directly; otherwise the activity's
                // showInterstitialAd handles it.
                if (adapter.activity.confApp.isAdTypeAdmobSecondActivity()) {
                    if (adapter.activity.interstitialAd.isLoaded()) {
                        adapter.activity.interstitialAd.show();
                    } else {
                        adapter.activity.showInterstitialAd();
                    }
                } else if (adapter.activity.confApp != null && adapter.activity.confApp.getAdTypeSecondActivity() != null && adapter.activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    // Reached only when the ad type string equals "STARTAPP", ignoring case.
                    StartAppAd.showAd(adapter.activity);

                } else if (adapter.activity.confApp != null && adapter.activity.confApp.getAdTypeSecondActivity() != null && adapter.activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    // Unity and AppLovin interstitials are not shown from here

                } else if (adapter.activity.confApp != null && adapter.activity.confApp.getAdTypeSecondActivity() != null && adapter.activity.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                }
            }
        }

        // The target screen receives both the adapter's parent explore item and the tapped album.
        Intent intent = new Intent(adapter.context, BrowseplaylistsongsActivity.class);
        intent.putExtra("parentExploreItem", adapter.parentExploreItem);
        intent.putExtra("album_playlist", album);
        adapter.context.startActivity(intent);
    }
}
