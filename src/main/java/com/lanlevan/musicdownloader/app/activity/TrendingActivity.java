/*
 * Reads the stored app config and, only if every ad flag allows, initialises the ad SDK and
 * preloads an interstitial. It then parses the country string array into Country objects and shows
 * them as a two-column grid. When the flags rule out ads, interstitialAd stays null and
 * loadInterstitialAd does nothing.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.Country;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.TrendingAdapter;

/**
 * Trending: the countries the app ships (R.array.trending_countries) as cards; a card opens that
 * country's trending songs (TrendingItemClickListener).
 */
public class TrendingActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ConfApp confApp;
    public InterstitialAd interstitialAd;
    public List<Country> countries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Trending");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The config may be null. Every flag check below is guarded by that null test, so a
        // missing config means no ad is set up.
        confApp = AppConfigHelper.getConfApp();
        // The country cards show this interstitial (TrendingItemClickListener) under the same flags.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialTrendingEnabled() && confApp.isAdTypeAdmob()) {
            AppConfigHelper.initAdmob(this, getString(R.string.google_admob_app_id));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
            loadInterstitialAd();
        }
        for (String country : getResources().getStringArray(R.array.trending_countries)) {
            // Each entry has the form "code|name", and the pipe is escaped because split takes a
            // regex. For example, "AB|Alpha" gives code "AB" and name "Alpha". An entry without a
            // pipe would have no codeAndName[1].
            String[] codeAndName = country.split("\\|");
            countries.add(new Country(codeAndName[0], codeAndName[1]));
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new TrendingAdapter(this, countries));
    }

    public void loadInterstitialAd() {
        // interstitialAd is null when the ad flags were off, which makes this call a no-op.
        if (interstitialAd != null) {
            ImageLoader.loadInterstitial(interstitialAd);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, returning to the previous screen instead of starting a parent
        // activity.
        onBackPressed();
        return true;
    }
}
