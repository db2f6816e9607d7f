/*
 * Redraws the player screen's song list whenever the dialog it is set on is dismissed, so rows
 * changed while the dialog was open show their new state.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/** After the playlist sheet closes, the list in view is redrawn. */
public class PlaylistDismissListener implements DialogInterface.OnDismissListener {
    public final PlayerActivity activity;

    public PlaylistDismissListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no adapter set yet there is nothing to redraw, and the check keeps this from
        // throwing.
        if (activity.songList.getAdapter() != null) {
            activity.songList.getAdapter().notifyDataSetChanged();
        }
    }
}
