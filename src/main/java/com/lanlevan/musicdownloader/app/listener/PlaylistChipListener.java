/*
 * Library chip handler that shows the playlists tab with its spinner.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** The library's Playlists chip: the playlist spinner, whose choice shows that playlist's songs. */
public class PlaylistChipListener implements View.OnClickListener {
    public final LibraryActivity activity;

    public PlaylistChipListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.currentTab = "playlists";
        // Unlike the other chips, this one makes the spinner visible and has
        // refreshPlaylistSpinner load it; the songs then follow from the spinner's selection.
        activity.spinnerLayout.setVisibility(View.VISIBLE);
        activity.setupSearch();
        activity.refreshPlaylistSpinner();
    }
}
