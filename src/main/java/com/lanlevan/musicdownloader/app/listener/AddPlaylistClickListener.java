/*
 * Click handler on the player screen that opens the playlist sheet for the song the player is on.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/** Opens the playlist sheet for the song now playing. */
public class AddPlaylistClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public AddPlaylistClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Uses the shared lookup in FavoriteClickListener, so the click does nothing when no
        // service is bound or the queue is empty.
        MediaItem item = FavoriteClickListener.currentItem(activity);
        if (item != null) {
            activity.showPlaylistDialog(item);
        }
    }
}
