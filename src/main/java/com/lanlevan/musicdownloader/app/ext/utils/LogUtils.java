package com.lanlevan.musicdownloader.app.ext.utils;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class LogUtils {

    public static void log(String message) {
        Log.d("MusicDownloader", String.valueOf(message));
    }
}
