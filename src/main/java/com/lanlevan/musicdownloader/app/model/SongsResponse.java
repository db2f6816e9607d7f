/*
 * Gson maps a JSON reply onto this holder: "results" becomes the list of song items and "status"
 * an int code, and the getters and setters read and replace both.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongsResponse {


    @SerializedName("results")
    public List<SongItem> results;

    @SerializedName("status")
    public int status;

    public List<SongItem> getResults() {
        return results;
    }

    public int getStatus() {
        return status;
    }

    public void setResults(List<SongItem> modelList) {
        this.results = modelList;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
