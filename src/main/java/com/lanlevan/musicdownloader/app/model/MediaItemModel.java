/*
 * Plain holder that the extractors fill; it is neither parsed by Gson nor parcelled. getMediaItem
 * converts it into the MediaItem the rest of the app uses and carries the fast-download fields
 * across.
 */
package com.lanlevan.musicdownloader.app.model;

/**
 * A song found by the search and recommendation extractors.
 */
public class MediaItemModel {

    public String artist;
    public String imageUrl;
    public String mediaId;
    public String title;
    public String trackUrl;
    public boolean fastDl;
    public String downloadLinkFast;

    /**
     * This five-argument form leaves fastDl false and downloadLinkFast null.
     */
    public MediaItemModel(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
    }

    public MediaItemModel(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean fastDl, String downloadLinkFast) {
        this(artist, imageUrl, mediaId, title, trackUrl);
        this.fastDl = fastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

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

    public boolean isFastDl() {
        return fastDl;
    }

    public void setFastDl(boolean fastDl) {
        this.fastDl = fastDl;
    }

    public String getDownloadLinkFast() {
        return downloadLinkFast;
    }

    public MediaItem getMediaItem() {
        // Builds a new MediaItem on each call, so changes made to the result do not reach this
        // model. The new item's downloadId starts at 0.
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl, fastDl, downloadLinkFast);
    }
}
