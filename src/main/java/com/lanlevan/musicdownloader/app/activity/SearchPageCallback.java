/*
 * Each search builds a fresh Retrofit client for the base URL from JdkmdenJav and queues one
 * results request. The reply goes to SearchResultsCallback, which is given this object.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import retrofit2.Retrofit;

/**
 * One results page of the video site per recommended title; SearchResultsCallback adds its entries
 * to the mix.
 */
public class SearchPageCallback {
    public final SearchPageLoader loader;

    public SearchPageCallback(SearchPageLoader loader) {
        this.loader = loader;
    }

    public void search(String title) {
        // " song" is appended to the title and page 1 is always requested. Because a new client is
        // made per call, the searches that SearchPageLoader fires in a loop share no client.
        new Retrofit.Builder().baseUrl(JdkmdenJav.getYoutubeBaseUrl()).build().create(RequestAPI.class)
                .getTub(title + " song", 1, "EgIQAQ%3D%3D").enqueue(new SearchResultsCallback(this));
    }
}
