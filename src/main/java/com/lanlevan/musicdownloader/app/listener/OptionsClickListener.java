/*
 * Click handler for the player's play-order button that moves to the next mode, saves the
 * resulting shuffle and repeat settings and refreshes the icon.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

/**
 * Cycles the play order: in order, then repeat all, repeat one, shuffle, and back. The choice is
 * saved for every screen's player ("player_options_shuffle", "player_options_repeat").
 */
public class OptionsClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public OptionsClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shuffle is only turned on from repeat one and only turned off from the off state, so off
        // is two steps: for example, off with shuffle goes to off without it, and the next click
        // goes to repeat all.
        switch (activity.getRepeatMode()) {
            case Player.REPEAT_MODE_OFF:
                if (activity.exoPlayer.getShuffleModeEnabled()) {
                    activity.setShuffle(false);
                } else {
                    activity.applyRepeatMode(Player.REPEAT_MODE_ALL);
                }
                break;
            case Player.REPEAT_MODE_ALL:
                activity.applyRepeatMode(Player.REPEAT_MODE_ONE);
                break;
            case Player.REPEAT_MODE_ONE:
                activity.applyRepeatMode(Player.REPEAT_MODE_OFF);
                activity.setShuffle(true);
                break;
            default:
                // not bound to the player service
                return;
        }
        // Both values are read back from the player after the change, so the saved pair is what
        // the player actually holds.
        AppConfigHelper.putBooleanPref("player_options_shuffle", activity.exoPlayer.getShuffleModeEnabled());
        AppConfigHelper.putIntPref("player_options_repeat", activity.exoPlayer.getRepeatMode());
        activity.updateShuffleIcon();
    }
}
