/*
 * Gson target that carries only a title; any other keys in the JSON object are ignored.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A song of a server list, known by its title only.
 */
public class SongItem {

    @SerializedName("title")
    public String title;

    public String getTitle() {
        return title;
    }
}
