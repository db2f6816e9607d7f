/*
 * Each tap starts TimerService before the dialog opens, so the service is running to receive
 * whichever broadcast the choice sends. Picking a length also shows a toast naming it.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.service.TimerService;

/**
 * The sleep timer: starts TimerService, then the chosen minutes go to it by broadcast ("Off"
 * cancels a running timer).
 */
public class TimerClickListener implements View.OnClickListener {
    /**
     * CHOICES and MINUTES are parallel arrays, so the dialog's row index picks both the label and
     * the minutes. For example, row 2 sends 30 and shows "30 minutes", and row 0 is Off.
     */
    public static final String[] CHOICES = {"Off", "15 minutes", "30 minutes", "45 minutes", "60 minutes"};
    public static final int[] MINUTES = {0, 15, 30, 45, 60};
    public final PlayerActivity activity;

    public TimerClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Called on every tap; starting a service that is already running just delivers another
        // start command to it.
        activity.startService(new Intent(activity, TimerService.class));
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Sleep timer")
                .setItems(CHOICES, (dialog, which) -> {
                    // Row 0 sends the stop action instead of a start with zero minutes.
                    if (which == 0) {
                        activity.sendBroadcast(new Intent(TimerService.BROADCAST_STOP_TIMER));
                    } else {
                        // The minutes travel as an int extra under
                        // TimerService.TIMER_MINUTE_VALUE.
                        activity.sendBroadcast(new Intent(TimerService.BROADCAST_START_TIMER).putExtra(TimerService.TIMER_MINUTE_VALUE, MINUTES[which]));
                        Toast.makeText(activity, "Music stops in " + CHOICES[which], Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
}
