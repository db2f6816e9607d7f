package com.lanlevan.musicdownloader.app.utils;

import android.app.Application;
import android.content.Context;

import c.r.a;

import com.lanlevan.musicdownloader.app.model.RealmMigration;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import d.e.f_2;
import d.e.g_2;

import e.a.c0;
import e.a.y;

public class App extends Application {

    /**
     * Null until onCreate runs, so getAppContext returns null before that.
     */
    public static Context appContext;

    public static synchronized Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a.b(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        g_2.b_2 configBuilder = g_2.a();
        configBuilder.a(true);
        g_2 config = configBuilder.a();
        f_2.a(getApplicationContext(), config);
        y.a(this);
        c0.a builder = new c0.a();
        // The file name is the app_name string plus ".realm", so changing that string points to a
        // different file.
        builder.a(appContext.getResources().getString(R.string.app_name) + ".realm");
        builder.a(5L);
        builder.a(new RealmMigration());
        c0 realmConfig = builder.a();
        y.b(realmConfig);
        y.i();
    }

    @Override
    public void onTerminate() {
        y.i().close();
        super.onTerminate();
    }
}
