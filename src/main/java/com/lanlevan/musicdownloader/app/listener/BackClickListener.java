/*
 * Click handler for the player's back arrow.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/** The player's back arrow. */
public class BackClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public BackClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Goes through onBackPressed, so the arrow and the system back key take the same path.
        activity.onBackPressed();
    }
}
