/*
 * Switch handler in the player's settings dialog that saves the autoplay setting and refreshes the
 * radio icon.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.widget.CompoundButton;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

/** The settings dialog's autoplay switch: the same setting as the radio button. */
public class AutoplayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PlayerActivity activity;

    public AutoplayCheckedListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written before the icon refresh, so a refresh that reads this setting
        // sees the new value.
        AppConfigHelper.putBooleanPref("saved_autoplay_player", isChecked);
        activity.updateRadioIcon();
    }
}
