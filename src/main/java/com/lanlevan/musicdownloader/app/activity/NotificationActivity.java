/*
 * Shows the notifications the user has already opened, most recent first, in a vertical list read
 * from the default Realm, or a "No data." text when there are none. After the list is built,
 * onCreate reads the app config once into confApp. When ads are on and the user isn't premium, it
 * starts the ad SDK named by the second-activity ad type and chooses which banner view stays
 * visible. The toolbar's settings item opens a dialog whose switch starts from a stored preference
 * and whose listeners receive this activity. showInterstitialAd reads the confApp and
 * interstitialAd that onCreate set, so it depends on onCreate having run.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.ui.adapter.NotificationAdapter;
import shared.ui.main.screen.listener.NotificationAdListener;
import shared.ui.main.screen.listener.SettingsOkListener;
import shared.ui.main.screen.listener.SettingsSwitchListener;

public class NotificationActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView noDataText;
    public RecyclerView recyclerView;
    public NotificationAdapter adapter;
    public AdView adView;
    public AdRequest adRequest;
    /**
     * Stays null unless onCreate reaches the interstitial branch, which needs a non-null config,
     * ads enabled, a non-premium user and the notification interstitial flag.
     */
    public InterstitialAd interstitialAd;

    public Banner startAppBanner;

    /**
     * Assigned once in onCreate and read again later by showInterstitialAd.
     */
    public ConfApp confApp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        toolbar = findViewById(R.id.toolbar);
        noDataText = findViewById(R.id.textViewNoData);
        recyclerView = findViewById(R.id.recyclerView);

        //toolbar settings
        setSupportActionBar(toolbar);
        // The action bar is the toolbar set just above, so it is non-null here; the up arrow it
        // enables is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Notifications");

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // Realm is opened only for this read and closed in finally even if the query throws; the
        // results are gathered into a RealmList built with the no-argument constructor, so the
        // list handed to the adapter is not the live query result.
        RealmList<NotificationItem> notifList = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmQuery<NotificationItem> query = realm.where(NotificationItem.class);
            // Only items flagged as opened are listed.
            query.equalTo("isOpened", true);
            // Descending order puts the largest recentlyOpened value first, e.g. values 5, 9 and 2
            // come out as 9, 5, 2.
            RealmResults<NotificationItem> results = query.findAll().sort("recentlyOpened", Sort.DESCENDING);

            notifList = new RealmList<>();
            // subList(0, size) spans the whole result, so an empty result leaves the list empty
            // and leads to the no-data branch.
            notifList.addAll(results.subList(0, results.size()));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // No adapter is attached when the list is empty, so the RecyclerView shows nothing and the
        // text takes its place.
        if (notifList.size() > 0) {
            adapter = new NotificationAdapter(this, notifList);
            recyclerView.setAdapter(adapter);
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("No data.");
        }

        // May be null; every ad branch below requires a non-null config, otherwise control reaches
        // the final else, which hides both banners.
        confApp = AppConfigHelper.getConfApp();



        //====Ads
        AppConfigHelper.getIpResponse();

        adView = findViewById(R.id.adView);

        startAppBanner = findViewById(R.id.startAppBanner);


        // Gate for all ad work, e.g. ads enabled but a premium user skips to the else that hides
        // both banners.
        if(confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {

            // SDK setup comes first, and the AdMob flag wins over the type string; the string
            // comparisons ignore case, so "startapp" also matches.
            if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                AppConfigHelper.initAdmob(this, getString(R.string.google_admob_app_id));
            } else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                // Falls back to the app id from resources when the config carries none.
                if(confApp != null && confApp.getAdSaId() != null) {
                    StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                }else{
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                }
                // The splash is turned off unless the config enables it.
                if (!confApp.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
            }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
            }

            // Picks the visible banner for the same ad type; if the type matches none of the
            // branches below, both views keep their layout visibility.
            if(confApp.isAdNotificationEnabled()) {
                if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    adRequest = ImageLoader.createAdRequest(startAppBanner, View.GONE);
                    adView.loadAd(adRequest);
                }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                    // For "UNITY", as for "APPLOVIN" below, both banner views are hidden, so no
                    // banner appears on this screen.
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }
            } else{
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }



            // The interstitial is always built with the AdMob unit id, before the type string is
            // checked, and its listener receives this activity.
            if(confApp.isAdIntersialNotificationEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                ImageLoader.loadInterstitial(interstitialAd);
                interstitialAd.setAdListener(new NotificationAdListener(this));
                if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                }
            }

        }else{
            // Ads off, premium user or no config: both banners are hidden.
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }
    }


    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    public void onDestroy() {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
            // cancelable
            dialogBuilder.setCancelable(true);
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with a null root because the dialog supplies the container once setView is
            // called.
            View view = inflater.inflate(R.layout.layout_notification_settings, null);
            // dialog title
            dialogBuilder.setTitle("Notification Settings");
            dialogBuilder.setView(view);
            dialogBuilder.setCancelable(true);
            dialogBuilder.create();

            final Switch switchEnable = view.findViewById(R.id.switchEnable);
            // The switch starts from the stored "is_notification_enable" value; changes go to
            // SettingsSwitchListener, which receives this activity.
            boolean enableStatus = AppConfigHelper.getBooleanPref("is_notification_enable");
            switchEnable.setChecked(enableStatus);
            switchEnable.setOnCheckedChangeListener(new SettingsSwitchListener(this));

            SettingsOkListener okListener = new SettingsOkListener(this);
            // positive button text and listener
            // The OK text and listener are set on the builder before the final call below.
            dialogBuilder.setPositiveButton("OK", okListener);

            // show builds the dialog from the builder and displays it.
            dialogBuilder.show();

            return true;
        }

        // Any other item, including home, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // navigate back
        onBackPressed();
        // Up navigation acts like a back press; returning true marks it handled.
        return true;
    }

    /**
     * These checks cover every condition onCreate required before creating interstitialAd, plus
     * the AdMob type, so while confApp holds the value onCreate used, interstitialAd is non-null
     * when loadInterstitial is reached.
     */
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp.isAdIntersialNotificationEnabled() && confApp.isAdTypeAdmobSecondActivity()) {
                ImageLoader.loadInterstitial(interstitialAd);
            }
        }
    }


}
