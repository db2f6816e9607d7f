/*
 * Holds the lyric string parsed from a response; it is null when the key is missing.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for a song's lyrics.
 */
public class LyricResponse {

    @SerializedName("lyric")
    public String lyric;

    public String getLyric() {
        return lyric;
    }
}
