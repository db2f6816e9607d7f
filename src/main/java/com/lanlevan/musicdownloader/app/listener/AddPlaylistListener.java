/*
 * Click handler for the library's add-playlist button that opens the activity's create-playlist
 * dialog.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** The "+" beside the library's playlist spinner: asks for a new playlist's title. */
public class AddPlaylistListener implements View.OnClickListener {
    public final LibraryActivity activity;

    public AddPlaylistListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes true, whereas the playlist sheet's button in NewPlaylistClickListener passes
        // false.
        activity.showCreatePlaylistDialog(true);
    }
}
