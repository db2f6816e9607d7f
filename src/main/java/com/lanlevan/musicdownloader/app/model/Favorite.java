/*
 * Realm record of a favourite song, keyed by media id so each song has one row. getMediaItem turns
 * it back into a MediaItem without fast-download data.
 */
package com.lanlevan.musicdownloader.app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A favourite song; recentlyPlayed is when it was added.
 */
public class Favorite extends RealmObject {

    @PrimaryKey
    public String mediaId;
    public String title;
    public String artist;
    public String imageUrl;
    public String trackUrl;
    public long recentlyPlayed;

    public Favorite() {
    }

    public Favorite(MediaItem item) {
        mediaId = item.getMediaId();
        title = item.getTitle();
        artist = item.getArtist();
        imageUrl = item.getImageUrl();
        trackUrl = item.getTrackUrl();
        // The timestamp is in milliseconds and is taken when the object is built, not when it is
        // stored.
        recentlyPlayed = System.currentTimeMillis();
    }

    public MediaItem getMediaItem() {
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl);
    }
}
