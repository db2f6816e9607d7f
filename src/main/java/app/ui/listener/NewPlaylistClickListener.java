package app.ui.listener;

import android.app.Activity;

/**
 * The playlist sheet's "new playlist" button on the song-list screens: the same dialog as the
 * player's (it creates the playlist and shows it in the sheet).
 */
public class NewPlaylistClickListener extends com.lanlevan.musicdownloader.app.listener.NewPlaylistClickListener {

    public NewPlaylistClickListener(Activity activity) {
        super(activity);
    }
}
