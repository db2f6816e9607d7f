/*
 * Flips the autoplay flag held by the bound player service, confirms the new state with a toast
 * and has the player screen redraw its radio icon.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/** Turns the player's radio (autoplay) on or off. */
public class RadioClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public RadioClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A tap while no service is bound does nothing.
        if (activity.playerService == null) {
            return;
        }
        activity.playerService.setAutoPlay(!activity.playerService.isAutoPlay());
        // The flag is read back after being set, so the toast shows the value that was just
        // stored.
        Toast.makeText(activity, activity.playerService.isAutoPlay() ? "Radio is ON" : "Radio is OFF", Toast.LENGTH_SHORT).show();
        activity.updateRadioIcon();
    }
}
