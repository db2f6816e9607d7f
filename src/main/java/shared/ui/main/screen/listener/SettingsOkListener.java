/*
 * Handles OK in NotificationActivity's settings dialog by dismissing it. It saves nothing itself,
 * because SettingsSwitchListener has already written the preference on each toggle.
 */
package shared.ui.main.screen.listener;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.NotificationActivity;

/** The notification settings' OK: the switch has stored its value already, so it only closes. */
public class SettingsOkListener implements DialogInterface.OnClickListener {
    public final NotificationActivity activity;

    public SettingsOkListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
