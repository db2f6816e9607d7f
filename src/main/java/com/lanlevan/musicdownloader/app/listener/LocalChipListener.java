/*
 * Library chip handler that rebuilds the local tab from the device's MediaStore audio, or requests
 * read permission when it is missing, then draws the result through the library's filter.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/**
 * The library's Local chip: the music on the device (MediaStore, where downloads are added too),
 * newest first. Each file plays from its path, which is also its media id.
 */
public class LocalChipListener implements View.OnClickListener {
    public final LibraryActivity activity;

    public LocalChipListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.currentTab = "local";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        // Cleared first, so without permission the tab shows an empty list rather than an earlier
        // scan.
        activity.localItems.clear();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};
            // IS_MUSIC != 0 keeps only tracks marked as music, and the DATE_ADDED DESC sort puts
            // the newest first; try-with-resources closes the cursor, also when an exception is
            // thrown.
            try (Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Column indexes follow the projection order: 0 is the path, 1 the title and 2
                    // the artist.
                    activity.localItems.add(new MediaItem(cursor.getString(2), "offline", path, cursor.getString(1), path));
                }
            }
        } else {
            activity.requestFilePermissions();
        }
        // Runs in both branches, with no query text.
        LibraryActivity.filterLocalItems(activity, "");
    }
}
