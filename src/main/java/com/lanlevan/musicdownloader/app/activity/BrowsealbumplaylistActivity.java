/*
 * Shows a two-column grid of album playlists for the ExploreItem passed in the "genre" intent
 * extra. onCreate binds the views and toolbar, takes the shared config and IP data from
 * AppConfigHelper, and reads the package name and version. It then sets up the banner and
 * interstitial ads that the remote config selects, and finally calls loadAlbumPlaylists. That
 * method sends an asynchronous Retrofit request. Its callback either installs a new
 * AlbumPlaylistAdapter or shows the no-data message, and the refresh menu item runs the same
 * request again. showInterstitialAd reuses the interstitialAd field that onCreate builds, so it
 * relies on onCreate having run with the same config.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.AlbumsResponse;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.google.android.gms.ads.AdView;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.listener.AlbumInterstitialListener;
import com.lanlevan.musicdownloader.app.adapter.AlbumPlaylistAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BrowsealbumplaylistActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public AlbumPlaylistAdapter adapter;
    /**
     * Item read from the intent in onCreate; when it is null no request is ever sent and the
     * refresh item does nothing.
     */
    public ExploreItem genre;
    public TextView noDataText;
    public RecyclerView recyclerView;
    public ConfApp confApp;
    public AdView adView;
    public Banner startAppBanner;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;
    public IpResponse ipResponse;
    /**
     * Defaults that onCreate overwrites; if the package lookup throws, packageName keeps its
     * default and appVersion becomes "0.0".
     */
    public String packageName = "emptypackageName", appVersion = "emptyappVersion";

    static {
        // Runs once when the class is initialized, before any instance exists; if the library
        // cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Builds the service through ImageLoader.createService and queues one request, so it returns
     * at once and the result arrives later in the callback. Retrofit on Android delivers that
     * callback on the main thread, which makes the view updates inside it valid.
     */
    public final void loadAlbumPlaylists(ExploreItem item){
        RequestAPI requestAPI = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
        Call<AlbumsResponse> albumsResponseCall;

        // Sends the item's title and id together with the device fields from ipResponse and the
        // package data from onCreate, so ipResponse must already be set.
        albumsResponseCall = requestAPI.getAlbumPlaylistsJX(item.getTitle(),item.getId(),ipResponse.getIp(),ipResponse.getUniqueId(),packageName,appVersion,ipResponse.getCountry(),ipResponse.getJkey());
        albumsResponseCall.enqueue(new Callback<AlbumsResponse>() {
            @Override
            public void onResponse(Call<AlbumsResponse> call, Response<AlbumsResponse> response) {
                // A missing body and an empty result list both take the no-data branch. In that
                // branch any grid from an earlier successful load stays on screen beneath the
                // message.
                if (response.body() != null && response.body().getResults().size() > 0) {
                    recyclerView.setNestedScrollingEnabled(true);
                    // Each successful load replaces the adapter instead of appending, so a refresh
                    // swaps in the whole new list.
                    adapter = new AlbumPlaylistAdapter(BrowsealbumplaylistActivity.this, response.body().getResults(),item);
                    recyclerView.setAdapter(adapter);
                    noDataText.setVisibility(View.GONE);
                }else {
                    // Any exception from the toast or text update is swallowed so that it never
                    // escapes the callback.
                    try {
                        Toast.makeText(BrowsealbumplaylistActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
                    }catch (Exception f){
                    }
                }
            }
            // Network and conversion failures show the same message as an empty result; the
            // Throwable is not inspected.
            @Override public void onFailure(Call<AlbumsResponse> call, Throwable t) {
                try {
                    Toast.makeText(BrowsealbumplaylistActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
                }catch (Exception g){
                }
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button; returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }
    /**
     * Requests a new interstitial only under conditions that are a subset of those under which
     * onCreate created interstitialAd: ads on, not premium, album interstitial flag on, and the
     * AdMob type for this screen. So the field is non-null whenever the call is reached.
     */
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
                    if (confApp.isAdIntersialExploreAlbumPlaylistEnabled()) {
                        if (confApp.isAdTypeAdmobSecondActivity()) {
                            ImageLoader.loadInterstitial(interstitialAd);
                        }
                    }
                }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsealbumplaylist);
        // The key must match the one the launching screen uses; if the extra is absent, genre
        // stays null.
        genre = getIntent().getParcelableExtra("genre");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.textViewNoData);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if(genre != null) {
            // For example, a genre titled "Pop" gives the title "Pop Album".
            toolbar.setTitle(genre.getTitle() + " Album");
        }else {
            toolbar.setTitle( "Albums");
        }
        // Both values are read once here; later changes held in AppConfigHelper are not seen by
        // this screen.
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }
        adView = (AdView) findViewById(R.id.adView);
        startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        // Ads are set up only when they are enabled and the user is not premium. AdMob is checked
        // first, so the type string is compared only when that flag is false. The UNITY and
        // APPLOVIN branches do nothing at this stage.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if(confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                            /*Admob Full screen Ad ,  Banner Ad*/
                AppConfigHelper.initAdmob(this, getString(R.string.google_admob_app_id));
            }else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (confApp != null && confApp.getAdSaId() != null) {
                    // Uses the StartApp id from the config when there is one and falls back to the
                    // string resource otherwise; the return-ad flag comes from the config in both
                    // cases.
                    StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                }

                if (!confApp.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            }else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            }else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }

                    /*Banner Ad Settings*/
            if (confApp.isAdExploreAlbumPlaylistEnabled()) {
                // Exactly one banner is shown for AdMob or StartApp, and both are hidden for UNITY
                // and APPLOVIN. A type matching no branch leaves both banners as the layout
                // defines them.
                if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    adRequest = ImageLoader.createAdRequest(startAppBanner, View.GONE);
                    adView.loadAd(adRequest);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }
            } else {
                // With the album banner flag off, both banner views are hidden whatever the ad
                // type.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }
                    /*Interstitial/Full screen Ad Settings*/
            if (confApp.isAdIntersialExploreAlbumPlaylistEnabled()) {
                // Created whenever the album interstitial flag is on, whatever the ad type;
                // AlbumInterstitialListener receives this activity.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                ImageLoader.loadInterstitial(interstitialAd);
                        /*Interstitial Ad Listener*/
                interstitialAd.setAdListener(new AlbumInterstitialListener(this));
                if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                }
            }
        }else {
                // When ads are off or the user is premium, both banners are hidden and
                // interstitialAd stays null.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
        }
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // "Please wait.." stays until the callback hides it or replaces it with the no-data
        // message.
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please wait..");
        try {
            // The catch swallows only exceptions thrown while the request is being built and
            // queued; response errors are handled inside the callback.
            if (genre != null) {
                loadAlbumPlaylists(genre);
            } else {
                Toast.makeText(this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                // Each press queues a new request without cancelling earlier ones, so whichever
                // response arrives last sets the grid. The click is consumed even when genre is
                // null.
                if (genre != null) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("Loading..");
                    Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                    loadAlbumPlaylists(genre);
                }
                return true;
        }
        // Other items, including the home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // These lifecycle overrides only call the superclass and add no behaviour.
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
