/*
 * Refills the player screen's list with the service's queue through PlayerActivity.refreshQueue,
 * but only once a player service is bound; earlier taps are ignored.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/** Shows the player's queue in the list. */
public class UpNextClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public UpNextClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.playerService != null) {
            PlayerActivity.refreshQueue(activity);
        }
    }
}
