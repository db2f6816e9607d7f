/*
 * Realm record of a played song, keyed by media id so each song has a single row whose count and
 * time can be updated in place.
 */
package com.lanlevan.musicdownloader.app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A played song: how often and when it was last played.
 */
public class History extends RealmObject {

    @PrimaryKey
    public String mediaId;
    public String title;
    public String artist;
    public String imageUrl;
    public String trackUrl;
    public int playCount;
    public long recentlyPlayed;

    public History() {
    }

    /**
     * Only the song fields are copied; playCount and recentlyPlayed stay 0 until the caller fills
     * them.
     */
    public History(MediaItem item) {
        mediaId = item.getMediaId();
        title = item.getTitle();
        artist = item.getArtist();
        imageUrl = item.getImageUrl();
        trackUrl = item.getTrackUrl();
    }

    public String getMediaId() {
        return mediaId;
    }

    public MediaItem getMediaItem() {
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl);
    }
}
