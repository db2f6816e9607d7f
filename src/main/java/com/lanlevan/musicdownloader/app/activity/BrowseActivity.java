/*
 * Builds the explore screen. onCreate sets up the toolbar, reads the app config and the package
 * version, loads an interstitial when the config flags allow it, and starts loadExplore.
 * loadExplore fires five independent requests, each writing its own slot of the categories array.
 * Every answer or failure calls showTiles, which rebuilds the whole grid from the slots filled so
 * far, so tiles appear progressively and their order never depends on which request answers first.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.ExploreAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Explore: the tiles of the genre, artist and chart categories in a two-column grid, in the order
 * of the requests. A tile opens its list (ExploreClickListener); Refresh reloads the tiles.
 */
public class BrowseActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public TextView noDataText;
    /**
     * Null when no configuration is stored; the ad check tests for that first.
     */
    public ConfApp confApp;
    /**
     * Read again on every load; without it no request is made.
     */
    public IpResponse ipResponse;
    public InterstitialAd interstitialAd;
    /**
     * These defaults are sent when the package lookup in onCreate throws. Then appVersion becomes
     * 0.0, while packageName keeps its default because the exception comes before it is assigned.
     */
    public String packageName = "emptypackageName", appVersion = "emptyappVersion";
    /** The tiles of each category request, null until it answers. */
    public List<ExploreItem>[] categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        toolbar.setTitle("Explore");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        confApp = AppConfigHelper.getConfApp();
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }
        // The explore tiles show this interstitial (ExploreClickListener) under the same flags.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialExploreEnabled() && confApp.isAdTypeAdmob()) {
            // Loading starts here, so an ad may be ready by the time a tile is tapped.
            AppConfigHelper.initAdmob(this, getString(R.string.google_admob_app_id));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
            ImageLoader.loadInterstitial(interstitialAd);
        }
        // Two tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Placeholder until the first category answers; showTiles then hides it or replaces its
        // text.
        noDataText.setText("Please wait..");
        loadExplore();
    }

    /** Asks for every explore category again. */
    @SuppressWarnings("unchecked")
    public void loadExplore() {
        // Fetched on every load, so a refresh picks up IP data stored since the screen opened.
        ipResponse = AppConfigHelper.getIpResponse();
        // Without IP data no request can be built. showTiles then sees the current categories:
        // null on the first load gives the no-data text, while on a refresh the previous tiles are
        // drawn again.
        if (ipResponse == null) {
            showTiles();
            return;
        }
        // A new array per load drops the old tiles. The slot index fixes a category's place in the
        // grid, e.g. charts (slot 4) always come after artists (slot 3).
        categories = new List[5];
        RequestAPI requestAPI = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
        String ip = ipResponse.getIp(), uniqueId = ipResponse.getUniqueId(), country = ipResponse.getCountry(), key = ipResponse.getJkey();
        loadCategory(0, requestAPI.getGenresJX(ip, uniqueId, packageName, appVersion, country, key));
        loadCategory(1, requestAPI.getGenresSP(ip, uniqueId, packageName, appVersion, country, key));
        loadCategory(2, requestAPI.getGenresAZ(ip, uniqueId, packageName, appVersion, country, key));
        loadCategory(3, requestAPI.getArtistsCategoryJX(ip, uniqueId, packageName, appVersion, country, key));
        loadCategory(4, requestAPI.getChartsCategoryJx(ip, uniqueId, packageName, appVersion, country, key));
    }

    /**
     * Enqueues one category request; index is its slot in categories and must be below 5. Retrofit
     * on Android delivers callbacks on the main thread, so showTiles can touch views directly.
     */
    public void loadCategory(int index, Call<ExploreResponse> call) {
        call.enqueue(new Callback<ExploreResponse>() {
            @Override
            public void onResponse(Call<ExploreResponse> call, Response<ExploreResponse> response) {
                // A null body, as for an HTTP error, leaves the slot null, so that category simply
                // has no tiles.
                if (response.body() != null) {
                    categories[index] = response.body().getResults();
                }
                showTiles();
            }

            @Override
            public void onFailure(Call<ExploreResponse> call, Throwable t) {
                // Failures still redraw, so the no-data text shows whenever no category has tiles
                // yet, even after the first failure.
                showTiles();
            }
        });
    }

    /** Shows the tiles answered so far, or the retry message while there are none. */
    public void showTiles() {
        // Concatenates the filled slots in slot order. For example, if only slots 1 and 3
        // answered, slot 1's tiles come first and slot 3's follow.
        List<ExploreItem> tiles = new ArrayList<>();
        for (int i = 0; categories != null && i < categories.length; i++) {
            if (categories[i] != null) {
                tiles.addAll(categories[i]);
            }
        }
        // A fresh adapter is set on every call, replacing the previous grid entirely.
        recyclerView.setAdapter(new ExploreAdapter(this, tiles));
        if (tiles.isEmpty()) {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    /** Loads the next interstitial; the explore tiles show it once it is loaded. */
    public void showInterstitialAd() {
        // Without the ad flags interstitialAd stays null and this does nothing.
        if (interstitialAd != null) {
            ImageLoader.loadInterstitial(interstitialAd);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves as Back.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The old tiles stay in the grid until the first new answer, or a missing IP response,
            // redraws it.
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Loading..");
            Toast.makeText(this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
            loadExplore();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
