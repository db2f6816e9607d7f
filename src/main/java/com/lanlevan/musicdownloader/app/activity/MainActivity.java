/*
 * Builds the home screen, where each button starts one screen, a submitted search opens
 * SearchActivity with the query, and the download service is started on every create. fetchConfig
 * chains two asynchronous requests: first the public IP, then the IP details, which are tagged
 * with a per-install id, the package name and the app version. A notification passed in the launch
 * intent is marked opened, written to Realm, and its mix is shown. Every network callback just
 * returns on failure, so the screen never waits on them.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.io.IOException;
import java.util.UUID;

import io.realm.Realm;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The launcher: the home from which the app's screens are reached. It fetches the public IP, the
 * IP details and the app config, and stores them for the other screens; a failed fetch leaves
 * what was stored before.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        entry(R.id.btn_player, PlayerDefaultActivity.class);
        entry(R.id.btn_explore, BrowseActivity.class);
        entry(R.id.btn_trending, TrendingActivity.class);
        entry(R.id.btn_radio, RadioActivity.class);
        entry(R.id.btn_mixed, MixedActivity.class);
        entry(R.id.btn_library, LibraryActivity.class);
        entry(R.id.btn_downloads, DownloadsActivity.class);
        entry(R.id.btn_notifications, NotificationActivity.class);
        ((SearchView) findViewById(R.id.searchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class).putExtra("query", query));
                // Returning true marks the submit as handled by this listener, so the SearchView
                // does not run its own default action as well.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves text changes to the SearchView's default handling, so nothing is
                // filtered while typing.
                return false;
            }
        });
        // The service is started, not bound, so it keeps running after this screen goes away.
        // Starting a service that is already running only delivers another start command to it.
        startService(new Intent(this, DownloadService.class));
        fetchConfig();
        // This is present only when the activity was launched from a notification. An ordinary
        // launch yields null and skips the block.
        NotificationItem notificationItem = getIntent().getParcelableExtra("notificationItem");
        if (notificationItem != null) {
            openNotification(notificationItem);
        }
    }

    /** A tapped reminder: stored as opened now, and its mix opened. */
    private void openNotification(NotificationItem item) {
        // Both fields are set before the copy so that the stored record already carries the opened
        // flag and the open time.
        item.isOpened = true;
        item.recentlyOpened = System.currentTimeMillis();
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealm(item));
        // The same object, with its updated fields, is passed on to the mix screen.
        startActivity(new Intent(this, BrowseplaylistsongsActivity.class).putExtra("notificationItemIntent", item));
    }

    private void entry(int buttonId, Class<?> screen) {
        // Each button gets its own listener with its class captured, so every tap sends a new
        // Intent for that class.
        findViewById(buttonId).setOnClickListener(view -> startActivity(new Intent(this, screen)));
    }

    private void fetchConfig() {
        RequestAPI api = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
        // The id is created once and kept in the prefs, so every later launch sends the same
        // value. A new random UUID is made only when the pref is still null, which is the first
        // launch.
        String uniqueId = AppConfigHelper.getStringPref("uid");
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            AppConfigHelper.putStringPref("uid", uniqueId);
        }
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, an empty version is sent rather than skipping
            // the lookup.
            versionName = "";
        }
        // These are copied into effectively final locals because the anonymous callbacks below can
        // only capture such variables.
        String uid = uniqueId;
        String appVersion = versionName;
        api.getPublicIp().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response with no body, such as an HTTP error status, ends the chain here, and
                // the IP detail request is never sent.
                if (response.body() == null) {
                    return;
                }
                try {
                    // The raw body text is trimmed so that a trailing newline in the reply is not
                    // sent as part of the IP. Reading the body can throw IOException, which is
                    // caught below.
                    String ip = response.body().string().trim();
                    api.getIpDetail(ip, uid, getPackageName(), appVersion).enqueue(new Callback<IpResponse>() {
                        @Override
                        public void onResponse(Call<IpResponse> call, Response<IpResponse> response) {
                            if (response.body() != null) {
                                AppConfigHelper.saveIpResponse(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<IpResponse> call, Throwable t) {
                        }
                    });
                } catch (IOException e) {
                    // keep the stored IP details
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
        // This runs as soon as the IP request is queued, without waiting for either callback, so
        // the details from this launch may not be saved yet when it runs.
        AppConfigHelper.initConfig();
    }
}
