/*
 * Realm row holding one radio song under a state tag, "stateGlobal" or "stateLocal", so each tab
 * reads back only its own rows. getMediaItem needs a Context only for the artist fallback.
 */
package com.lanlevan.musicdownloader.app.model;

import android.content.Context;

import com.mp3downloader.musicdownloader.waptrick.android.R;

import io.realm.RealmObject;

/**
 * A row of a Radio list ("stateGlobal" or "stateLocal") kept as that tab's fallback when the
 * server gives nothing.
 */
public class RadioItem extends RealmObject {

    public String state;
    public String mediaId;
    public String title;
    public String artist;
    public String imageUrl;
    public String trackUrl;

    public RadioItem() {
    }

    public RadioItem(MediaItem item, String state) {
        this.state = state;
        mediaId = item.getMediaId();
        title = item.getTitle();
        artist = item.getArtist();
        imageUrl = item.getImageUrl();
        trackUrl = item.getTrackUrl();
    }

    /** The song of the row; a row without an artist gets the default one. */
    public MediaItem getMediaItem(Context context) {
        // Only a null artist triggers the fallback; the other fields pass through unchanged, null
        // ones included.
        return new MediaItem(artist != null ? artist : context.getString(R.string.default_artist),
                imageUrl, mediaId, title, trackUrl);
    }
}
