/*
 * Realm row for a song kept in a saved mix, keyed by media id so a song is stored at most once.
 * MediaItem.getSavedMixed builds one from any song.
 */
package com.lanlevan.musicdownloader.app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A song of a saved mix; added is when it was saved.
 */
public class SavedmixedItem extends RealmObject {

    @PrimaryKey
    public String mediaId;
    public String title;
    public String artist;
    public String imageUrl;
    public String trackUrl;
    public long added;

    public SavedmixedItem() {
    }

    public SavedmixedItem(MediaItem item) {
        mediaId = item.getMediaId();
        title = item.getTitle();
        artist = item.getArtist();
        imageUrl = item.getImageUrl();
        trackUrl = item.getTrackUrl();
        // Milliseconds taken at construction, not at the moment the row is stored.
        added = System.currentTimeMillis();
    }

    public MediaItem getMediaItem() {
        return new MediaItem(artist, imageUrl, mediaId, title, trackUrl);
    }
}
