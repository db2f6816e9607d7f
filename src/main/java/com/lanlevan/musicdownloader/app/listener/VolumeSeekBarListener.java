/*
 * Applies every move of the bar straight to the screen's ExoPlayer and stores it in preferences,
 * so the value can be read back later.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.widget.SeekBar;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

/** The settings dialog's volume bar (0-100): the player's volume, saved as a fraction. */
public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;

    public VolumeSeekBarListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.exoPlayer != null) {
            // Progress 0 to 100 maps onto ExoPlayer's 0.0 to 1.0 volume range; for example, 75
            // gives 0.75.
            activity.exoPlayer.setVolume(progress / 100f);
        }
        // Saved even when no player exists, as a string such as "0.75" under saved_volume_player.
        AppConfigHelper.putStringPref("saved_volume_player", String.valueOf(progress / 100f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
