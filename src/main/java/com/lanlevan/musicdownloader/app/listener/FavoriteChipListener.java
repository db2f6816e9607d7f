/*
 * Library chip handler that switches to the favourites tab and loads its songs.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** The library's Favorites chip: the favourite songs. */
public class FavoriteChipListener implements View.OnClickListener {
    public final LibraryActivity activity;

    public FavoriteChipListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tab is set before setupSearch and the load, so code in either that reads currentTab
        // sees favourites; the spinner is only for playlists.
        activity.currentTab = "favorites";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        activity.loadFavorites();
    }
}
