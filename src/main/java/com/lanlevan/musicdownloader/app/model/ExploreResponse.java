/*
 * Wraps the explore tiles parsed from the results array; getResults returns null if the response
 * had no such key.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for a list of explore tiles (genres, charts, artists, playlists).
 */
public class ExploreResponse {

    @SerializedName("results")
    public List<ExploreItem> results;

    public List<ExploreItem> getResults() {
        return results;
    }
}
