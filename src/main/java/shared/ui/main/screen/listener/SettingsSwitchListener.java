/*
 * Writes every toggle of the settings switch straight to the "is_notification_enable" boolean
 * preference. The value is therefore stored as soon as it changes, and the OK button needs no save
 * step of its own.
 */
package shared.ui.main.screen.listener;

import android.widget.CompoundButton;

import com.lanlevan.musicdownloader.app.activity.NotificationActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

/** The notification settings' switch: stores whether notifications are enabled. */
public class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationActivity activity;

    public SettingsSwitchListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfigHelper.putBooleanPref("is_notification_enable", isChecked);
    }
}
