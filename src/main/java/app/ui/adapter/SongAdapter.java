/*
 * Reuses SongsAdapter's rows for an artist's songs. Every row action goes to
 * ArtistActivity.searchYoutubeForSong and every permission request to requestStoragePermission,
 * instead of the playlist screen.
 */
package app.ui.adapter;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist's songs, in the rows of SongsAdapter; each action first finds the song's video
 * (searchYoutubeForSong).
 */
public class SongAdapter extends SongsAdapter {
    public ArtistActivity artistActivity;
    public List<MediaItem> items;

    public SongAdapter(ArtistActivity artistActivity, ArrayList<MediaItem> items) {
        // The parent gets a null activity; onAction and requestPermission, the methods that would
        // read it, are both overridden below.
        super(null, items, null);
        this.artistActivity = artistActivity;
        this.items = items;
    }

    @Override
    public void onAction(ArrayList<MediaItem> songs, int position, String action) {
        artistActivity.searchYoutubeForSong(songs, position, action);
    }

    @Override
    public void requestPermission() {
        artistActivity.requestStoragePermission();
    }
}
