/*
 * Shows a two-column grid of playlists or artists for the ExploreItem passed in the "genre" intent
 * extra. The server endpoint is chosen from one of four case-insensitive type strings on that
 * item. onCreate binds the views, sets a title that depends on the type, and reads the shared
 * config and IP data from AppConfigHelper. It then configures ads and calls loadPlaylists, whose
 * asynchronous callback installs a PlaylistAdapter or shows the no-data message, and the refresh
 * menu item repeats that request. The "jx-artist-explore" type changes the title, turns off all ad
 * setup in onCreate and blocks showInterstitialAd.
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
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.google.android.gms.ads.AdView;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.lanlevan.musicdownloader.app.adapter.PlaylistAdapter;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.listener.PlaylistInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BrowseplaylistActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public PlaylistAdapter adapter;
    /**
     * Item read from the intent in onCreate; when it is null no request is sent, ads are still
     * allowed and refresh does nothing.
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
        // Runs once when the class is initialized; if the library cannot be found, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Picks one of four endpoints from the item's type and queues the call without waiting. The
     * result is handled in the callback, which Retrofit on Android runs on the main thread.
     */
    public final void loadPlaylists(ExploreItem item){
        RequestAPI requestAPI = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
        Call<ExploreResponse> anyResponseCall = null;
        // Callers are expected to pass one of the four known types. Each endpoint receives the
        // same eight arguments: title, id, the ipResponse fields and the package data.
        if(item.getType().equalsIgnoreCase("jx-genre-explore")) {
            anyResponseCall = requestAPI.getGenrePlaylistsJX(item.getTitle(),item.getId(),ipResponse.getIp(),ipResponse.getUniqueId(),packageName,appVersion,ipResponse.getCountry(),ipResponse.getJkey());
        }else if(item.getType().equalsIgnoreCase("sp-genre-explore")) {
            anyResponseCall = requestAPI.getGenrePlaylistsSP(item.getTitle(),item.getId(),ipResponse.getIp(),ipResponse.getUniqueId(),packageName,appVersion,ipResponse.getCountry(),ipResponse.getJkey());
        }else if(item.getType().equalsIgnoreCase("az-genre-explore")) {
            anyResponseCall = requestAPI.getGenrePlaylistsAZ(item.getTitle(),item.getId(),ipResponse.getIp(),ipResponse.getUniqueId(),packageName,appVersion,ipResponse.getCountry(),ipResponse.getJkey());
        }else if(item.getType().equalsIgnoreCase("jx-artist-explore")) {
            anyResponseCall = requestAPI.getArtistJX(item.getTitle(),item.getId(),ipResponse.getIp(),ipResponse.getUniqueId(),packageName,appVersion,ipResponse.getCountry(),ipResponse.getJkey());

        }
        anyResponseCall.enqueue(new Callback<ExploreResponse>() {
            @Override
            public void onResponse(Call<ExploreResponse> call, Response<ExploreResponse> response) {
                // A missing body and an empty result list both take the no-data branch. In that
                // branch any earlier grid stays visible beneath the message.
                if (response.body() != null && response.body().getResults().size() > 0) {
                    recyclerView.setNestedScrollingEnabled(true);
                    // A new adapter, which also receives the requesting item, replaces the
                    // previous one on every successful load.
                    adapter = new PlaylistAdapter(BrowseplaylistActivity.this, response.body().getResults(), item);
                    recyclerView.setAdapter(adapter);
                    noDataText.setVisibility(View.GONE);
                }else {
                    // Exceptions from the toast or text update are swallowed so that they never
                    // escape the callback.
                    try {
                        Toast.makeText(BrowseplaylistActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
                    }catch (Exception f){
                    }
                }
            }
            // Network and conversion failures show the same message as an empty result; the
            // Throwable is not inspected.
            @Override public void onFailure(Call<ExploreResponse> call, Throwable t) {
                try {
                    Toast.makeText(BrowseplaylistActivity.this, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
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
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            // For example, an item of type "jx-artist-explore" never requests an interstitial,
            // even when the playlist interstitial flag is on. Because this reads genre's type,
            // genre must be non-null here. These checks repeat the AdMob and flag conditions under
            // which onCreate created interstitialAd.
            if (confApp.isAdIntersialExplorePlaylistEnabled() && !genre.getType().equalsIgnoreCase("jx-artist-explore")) {
                if (confApp.isAdTypeAdmob()) {
                    ImageLoader.loadInterstitial(interstitialAd);
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browseplaylist);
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
            // For example, a title "Rock" becomes "Rock Artists" for the artist type and "Rock
            // Playlists" for any other type.
            if (genre.getType().equalsIgnoreCase("jx-artist-explore")) {
                toolbar.setTitle( genre.getTitle()+" Artists");
            }else {
                toolbar.setTitle( genre.getTitle()+" Playlists");
            }
        }else {
            toolbar.setTitle( "Playlists");
        }
        // Read once here; later changes held in AppConfigHelper are not seen by this screen.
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
        // Skips all ad setup for artist items, while a null genre still allows it. The AdMob
        // choice reads isAdTypeAdmob, but the StartApp, UNITY and APPLOVIN branches compare
        // getAdTypeSecondActivity.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && (genre == null || !genre.getType().equalsIgnoreCase("jx-artist-explore"))) {
            if(confApp != null && confApp.isAdTypeAdmob()) {
            /*Admob Full screen Ad ,  Banner Ad*/
                AppConfigHelper.initAdmob(this, getString(R.string.google_admob_app_id));
            }else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (confApp != null && confApp.getAdSaId() != null) {
                    // Uses the StartApp id from the config when present and the string resource
                    // otherwise; the return-ad flag comes from the config either way.
                    StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                }

                if (!confApp.getAdSaSplashEnabled()) {
                    // The StartApp splash is turned off only when the config disables it.
                    StartAppAd.disableSplash();
                }
            }else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            }else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }

            /*Banner Ad Settings*/
            if (confApp.isAdExplorePlaylistEnabled()) {
                // Exactly one banner is shown for AdMob or StartApp, and both are hidden for UNITY
                // and APPLOVIN. A type matching no branch leaves both banners as the layout
                // defines them.
                if (confApp != null && confApp.isAdTypeAdmob()) {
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
                // With the playlist banner flag off, both banner views are hidden whatever the ad
                // type.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }
            /*Interstitial/Full screen Ad Settings*/
            if (confApp.isAdIntersialExplorePlaylistEnabled()) {
                if (confApp != null && confApp.isAdTypeAdmob()) {
                    // Unlike the album screen, the interstitial is created only for the AdMob
                    // type, so interstitialAd stays null for every other type.
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                    ImageLoader.loadInterstitial(interstitialAd);
                    /*Interstitial Ad Listener*/
                    interstitialAd.setAdListener(new PlaylistInterstitialListener(this));
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                }
            }
        }else {
            // Artist items, premium users and disabled ads all end here, with both banners hidden.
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
               loadPlaylists(genre);
             }else {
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
                // Each press queues a new request without cancelling earlier ones, so the last
                // response to arrive sets the grid. The click is consumed even when genre is null.
                if (genre != null) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("Loading..");
                    Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                    loadPlaylists(genre);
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
