/*
 * On a tap, takes the item that FavoriteClickListener.currentItem picks for the player screen,
 * stores it as the screen's current item and has the screen load recommendations for its media id.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/** Shows the songs recommended for the song now playing in the list. */
public class RecommendationClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public RecommendationClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MediaItem item = FavoriteClickListener.currentItem(activity);
        // With no current song the tap is ignored and the list is left as it is.
        if (item != null) {
            activity.currentItem = item;
            activity.loadRecommendations(item.getMediaId());
        }
    }
}
