/*
 * When the dialog this listener is attached to is dismissed, it tells MixedActivity's adapter to
 * rebind every row.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.DialogInterface;

/** After the playlist sheet closes, the mixed list is redrawn. */
public class PlaylistDismissListener implements DialogInterface.OnDismissListener {
    public final MixedActivity activity;

    public PlaylistDismissListener(MixedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null adapter means there is nothing to redraw, so the dismiss is ignored.
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
