package com.lanlevan.musicdownloader.app.model;

import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;

import com.google.gson.annotations.SerializedName;

public class SongResponse {


    @SerializedName("title")
    public String title;

    @SerializedName("mediaId")
    public String mediaId;

    @SerializedName("trackUrl")
    public String trackUrl;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("artist")
    public String artist;

    public String getArtist() {
        return artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    /**
     * Appends the URL-encoded title, then the encoded IP part. The leading '&'
     * assumes trackUrl already has a query, e.g. "x?id=1" and "Song" give "x?id=1&title=Song" plus
     * the IP part.
     */
    public String getTrackUrl(IpResponse ipResponse){
        return trackUrl + String.format("&title=%s",LyricExtractor.encodeValue(title))+ipResponse.getURLEncoded();
    }
}
