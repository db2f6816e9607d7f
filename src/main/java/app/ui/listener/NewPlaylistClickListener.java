package app.ui.listener;

import android.app.Activity;

/**
 * The playlist sheet's "new playlist" button of the search, artist and playlist-songs screens:
 * the same button as on every other screen.
 */
public class NewPlaylistClickListener extends com.lanlevan.musicdownloader.app.listener.NewPlaylistClickListener {

    public NewPlaylistClickListener(Activity activity) {
        super(activity);
    }
}
