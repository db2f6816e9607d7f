/*
 * The OK button of the player settings dialog only shows a confirmation toast; it reads nothing
 * from the dialog and writes nothing.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/** The settings dialog's OK: its switch and bar have saved their values already. */
public class SettingsOkListener implements DialogInterface.OnClickListener {
    public final PlayerActivity activity;

    public SettingsOkListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so any button this listener is set on gives the same toast.
        Toast.makeText(activity, "Player settings saved", Toast.LENGTH_SHORT).show();
    }
}
