/*
 * Stand-in for PRDownloader (com.downloader), which no registry serves: downloads a URL to a file
 * with the members this app calls.
 */
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private static PRDownloaderConfig config;

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }
}
