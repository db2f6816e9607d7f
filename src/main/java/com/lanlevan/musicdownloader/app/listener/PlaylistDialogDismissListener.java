/*
 * Dismiss listener for the playlist sheet that redraws the screen's song list, so its rows reflect
 * playlist changes made in the sheet.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.mp3downloader.musicdownloader.waptrick.android.R;

/** After the playlist sheet of the library or the radio closes, the screen's list is redrawn. */
public class PlaylistDialogDismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;

    public PlaylistDialogDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Screens without that list, or whose list has no adapter yet, are skipped; a full redraw
        // covers any row the sheet may have changed.
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
