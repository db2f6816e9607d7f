package com.lanlevan.musicdownloader.app.ext.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking page downloads for the extractors.
 */
public class HTTPUtility {

    private static final OkHttpClient client = new OkHttpClient();

    public static String downloadPageSource(String url) throws IOException {
        return downloadPageSource(url, new HashMap<>());
    }

    /** The body of a GET of url with these headers; throws unless the answer is 2xx. */
    public static String downloadPageSource(String url, Map<String, String> headers) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
