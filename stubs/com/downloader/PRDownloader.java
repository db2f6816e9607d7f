/*
 * Stand-in for PRDownloader (com.downloader), which no registry serves: downloads a URL to a file
 * with the members this app calls.
 */
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private PRDownloader() {
    }

    /** Nothing to set up: each request downloads on its own thread (DownloadRequest.start). */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
    }
}
