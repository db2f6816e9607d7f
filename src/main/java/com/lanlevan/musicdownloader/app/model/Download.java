/*
 * Realm record of a saved song, keyed by media id so that saving the same song again targets the
 * same row. getMediaItem rebuilds a playable item from it.
 */
package com.lanlevan.musicdownloader.app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A downloaded song and the file it was saved to.
 */
public class Download extends RealmObject {

    @PrimaryKey
    public String mediaId;
    public String title;
    public String artist;
    public String imageUrl;
    public String trackUrl;
    public String filePath;
    public long added;

    public Download() {
    }

    public Download(MediaItem item, String filePath) {
        mediaId = item.getMediaId();
        title = item.getTitle();
        artist = item.getArtist();
        imageUrl = item.getImageUrl();
        trackUrl = item.getTrackUrl();
        this.filePath = filePath;
        // Wall-clock milliseconds taken at construction, which lets downloads be ordered by time.
        added = System.currentTimeMillis();
    }

    public String getFilePath() {
        return filePath;
    }

    public MediaItem getMediaItem() {
        // The rebuilt item carries no fast-download data: fastDl is false and downloadLinkFast is
        // null.
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl);
    }
}
