/*
 * Library chip handler that switches to the history tab and loads the played songs.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/** The library's History chip: the played songs. */
public class HistoryChipListener implements View.OnClickListener {
    public final LibraryActivity activity;

    public HistoryChipListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Same order as the other chips: tab first, spinner hidden, search set up, then the load.
        activity.currentTab = "history";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        activity.loadHistory();
    }
}
