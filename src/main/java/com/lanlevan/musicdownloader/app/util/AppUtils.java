/*
 * Gives screens two separate interstitial checks, a random tile colour, song display and file
 * names, and fire-and-forget play and download logs. The timing check keeps the time of its last
 * yes in a static field that every caller shares. The click check only reads a counter kept in
 * preferences and never changes it. Each log builds a query string from the item and the optional
 * IP data, then enqueues it on a newly made RequestAPI with a callback that ignores both the
 * result and any error.
 */
package com.lanlevan.musicdownloader.app.util;

import android.graphics.Color;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The interstitial gates, play and download logs, names of songs and tile colours.
 */
public class AppUtils {

    /** At most one interstitial a minute. */
    private static final long AD_INTERVAL_MS = 60_000;
    /** With the config: an interstitial every third explore tap. */
    private static final int AD_EVERY_CLICKS = 3;
    /**
     * Six colours, and getCardColor picks one at random on every call, so neighbouring tiles can
     * get the same colour.
     */
    private static final int[] CARD_COLORS = {
            Color.parseColor("#E53935"), Color.parseColor("#8E24AA"), Color.parseColor("#3949AB"),
            Color.parseColor("#00897B"), Color.parseColor("#F4511E"), Color.parseColor("#6D4C41")};

    /**
     * Stays at zero until the first yes, so the first call of the timing gate passes.
     */
    private static long lastAdTime;

    /** The timing gate: true when a minute has passed since it last said yes. */
    public static synchronized boolean shouldShowAd() {
        long now = System.currentTimeMillis();
        // Only a yes moves lastAdTime. A call 30 s after the last yes returns false and leaves the
        // window in place, so the next yes comes at 60 s. Because the method is synchronized, two
        // threads can't both get a yes in one window.
        if (now - lastAdTime >= AD_INTERVAL_MS) {
            lastAdTime = now;
            return true;
        }
        return false;
    }

    /** The click gate: true on every third counted explore tap ("counter_menu_second"). */
    public static boolean shouldShowAd(ConfApp confApp) {
        // A count of 0 passes as well. Counts of 3, 6 and 9 pass, while 1, 2, 4 and 5 don't.
        return AppConfigHelper.getIntPref("counter_menu_second") % AD_EVERY_CLICKS == 0;
    }

    public static int getCardColor() {
        return CARD_COLORS[new Random().nextInt(CARD_COLORS.length)];
    }

    public static void logPlay(IpResponse ipResponse, MediaItem item) {
        // enqueue sends the request in the background and returns at once. IGNORE drops both the
        // response and any failure, so a lost log is never retried or reported.
        api().getLogsPlay(logParams(ipResponse, item)).enqueue(IGNORE);
    }

    public static void logDownload(IpResponse ipResponse, MediaItem item) {
        api().getLogsDownload(logParams(ipResponse, item)).enqueue(IGNORE);
    }

    /** "Title - Artist", or the title alone when the artist is unknown. */
    public static String formatDisplayName(String title, String artist) {
        // Example: ("Song", "") and ("Song", null) both give "Song", while ("Song", "Band") gives
        // "Song - Band".
        return artist == null || artist.isEmpty() ? title : title + " - " + artist;
    }

    /** The display name without the characters a file name can't hold. */
    public static String formatFileName(String title, String artist) {
        // Each of \ / : * ? " < > | becomes an underscore, so ("AC/DC: Live", "X") gives "AC_DC_
        // Live - X".
        return formatDisplayName(title, artist).replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private static String logParams(IpResponse ipResponse, MediaItem item) {
        // The title is URL-encoded through LyricExtractor.encodeValue, while the media ID goes in
        // as it is.
        String params = "mediaId=" + item.getMediaId() + "&title=" + LyricExtractor.encodeValue(item.getTitle());
        // Without IP data the log carries only the two item fields. Otherwise the IP part is
        // appended directly, and no separator is added here.
        return ipResponse == null ? params : params + ipResponse.getURLEncoded();
    }

    private static RequestAPI api() {
        // A new Retrofit builder and service are made for every log call rather than kept.
        return ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
    }

    /**
     * One shared callback with no state serves every log request.
     */
    private static final Callback<ResponseLogs> IGNORE = new Callback<ResponseLogs>() {
        @Override
        public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
        }

        @Override
        public void onFailure(Call<ResponseLogs> call, Throwable t) {
        }
    };
}
