/*
 * Click handler on the player that toggles the current song in the favourites, shows a toast and
 * refreshes the now-playing view. Its static currentItem is the lookup the player's other buttons
 * share.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/** Adds the song now playing to the favourites, or removes it. */
public class FavoriteClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public FavoriteClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MediaItem item = currentItem(activity);
        if (item == null) {
            return;
        }
        // The record is read before the toggle, so non-null means the song was a favourite and is
        // now being removed.
        Favorite favorite = AppConfigHelper.getFavorite(item.getMediaId());
        AppConfigHelper.toggleFavorite(item);
        if (favorite != null) {
            Toast.makeText(activity, "Removed from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
        }
        activity.updateNowPlayingUi();
    }

    /** The song now playing, or null when the player is not bound or its queue is empty. */
    public static MediaItem currentItem(PlayerActivity activity) {
        if (activity.playerService == null || activity.playerService.currentSongList().isEmpty()) {
            return null;
        }
        // Indexes the service's song list by the player's current window, so the list and the
        // player's queue must keep the same order; for example, window 2 returns the list's third
        // song.
        return activity.playerService.currentSongList().get(activity.exoPlayer.getCurrentWindowIndex());
    }
}
