/*
 * Reads the two base URLs from string resources through the application context on every call, so
 * a resource override changes them. Callers append their relative paths to the result.
 */
package com.lanlevan.musicdownloader.app.utils;

import com.mp3downloader.musicdownloader.waptrick.android.R;

/**
 * The app's base URLs, each ending in '/'. They are settings (string resources) that point at the
 * stand-in server on this machine by default.
 */
public class JdkmdenJav {

    /** The base of the app's own server API (api/orvane/..., api/trackUrl). */
    public static String getApiBaseUrl() {
        return App.getAppContext().getString(R.string.api_base_url);
    }

    /** The base of the video site's pages (results, watch). */
    public static String getYoutubeBaseUrl() {
        return App.getAppContext().getString(R.string.youtube_base_url);
    }
}
