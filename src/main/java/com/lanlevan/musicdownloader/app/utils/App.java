/*
 * Sets up process-wide state when the app starts. It keeps the application context in a static
 * field for code without a Context. It enables PRDownloader with its database on, so download
 * records persist. It makes a Realm file named after the app_name string, at schema version 5 with
 * RealmMigration, the default configuration. Realm.init must run before the configuration is built
 * and set.
 */
package com.lanlevan.musicdownloader.app.utils;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.lanlevan.musicdownloader.app.model.RealmMigration;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {

    public static Context appContext;

    public static synchronized Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate uses the libraries.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
        configBuilder.setDatabaseEnabled(true);
        PRDownloaderConfig config = configBuilder.build();
        PRDownloader.initialize(getApplicationContext(), config);
        Realm.init(this);
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name(appContext.getResources().getString(R.string.app_name) + ".realm");
        // When this version is above the stored file's version, opening the realm runs
        // RealmMigration.
        builder.schemaVersion(5L);
        builder.migration(new RealmMigration());
        RealmConfiguration realmConfig = builder.build();
        Realm.setDefaultConfiguration(realmConfig);
        // Opens the default realm once at startup so any migration runs now; the returned instance
        // is not kept.
        Realm.getDefaultInstance();
    }

    @Override
    public void onTerminate() {
        Realm.getDefaultInstance().close();
        super.onTerminate();
    }
}
