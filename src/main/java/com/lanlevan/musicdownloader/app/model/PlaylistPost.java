/*
 * Realm record of a user playlist whose songs live in the playlistItems list in the order they
 * were added. created is the build time in milliseconds.
 */
package com.lanlevan.musicdownloader.app.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A playlist the user made, with its songs.
 */
public class PlaylistPost extends RealmObject {

    public String title;
    public long created;
    /**
     * Initialised here so that a new, not yet stored playlist can take songs before it is saved.
     */
    public RealmList<PlaylistItem> playlistItems = new RealmList<>();

    public PlaylistPost() {
    }

    public PlaylistPost(String title) {
        this.title = title;
        created = System.currentTimeMillis();
    }

    public String getTitle() {
        return title;
    }

    public RealmList<PlaylistItem> getPlaylistItems() {
        return playlistItems;
    }
}
