package com.lanlevan.musicdownloader.app.ext.model;

/**
 * The streams part of a player response.
 */
public class StreamingData {

    private String hlsManifestUrl;

    public String getHlsManifestUrl() {
        return hlsManifestUrl;
    }
}
