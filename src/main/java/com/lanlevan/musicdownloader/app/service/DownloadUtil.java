package com.lanlevan.musicdownloader.app.service;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.io.File;

//Holds the shared download cache and download manager.
public class DownloadUtil {
    public static DownloadManager downloadManager;
    public static Cache cache;

    /**
     * Lazily builds one SimpleCache under external files/downloads. Only one SimpleCache may use a
     * folder at a time, which is why there is a single static instance behind synchronized.
     * NoOpCacheEvictor never removes entries, so the folder only grows.
     */
    public static synchronized Cache getCache(Context context) { //The cache requires a folder location and an eviction strategy which is the NoOp
        if(cache == null) {
            File downloadFolder = new File(context.getExternalFilesDir(null),"downloads");
            cache = new SimpleCache(downloadFolder,new NoOpCacheEvictor());
        }
        return cache;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        // Built once and shared. It reuses getCache's cache and keeps its records in the app's
        // database.
        if(downloadManager == null) {
            downloadManager = new DownloadManager(
                    context,
                    new ExoDatabaseProvider(context),
                    getCache(context),
                    new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)))
            );
        }

        return downloadManager;
    }
}
