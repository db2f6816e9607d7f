/*
 * Holds the albums parsed from a response's results array; the list is null when that key is
 * absent.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for a list of albums.
 */
public class AlbumsResponse {

    @SerializedName("results")
    public List<AlbumItem> results;

    public List<AlbumItem> getResults() {
        return results;
    }
}
