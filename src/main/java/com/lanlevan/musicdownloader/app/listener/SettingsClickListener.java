/*
 * Opens the player settings dialog through PlayerActivity's static showPlayerSettings, passing it
 * the screen this listener was built with.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

public class SettingsClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public SettingsClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PlayerActivity.showPlayerSettings(activity);
    }
}
