/*
 * Holds the songs parsed from a response; because MediaItem identity is the media id, callers can
 * check results against a queue with contains.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson target for a list of songs. Empty, not null, when the JSON has no "results" key.
 */
public class SearchResponse {

    @SerializedName("results")
    public List<MediaItem> results = new ArrayList<>();

    public List<MediaItem> getResults() {
        return results;
    }
}
