/*
 * Covers the reminder path end to end. A JSON broadcast to ReminderNotificationBroadcast posts a
 * notification, and its tap starts MainActivity. MainActivity stores the NotificationItem in Realm
 * as opened and starts the mix screen. Further tests check that unparsable data posts nothing,
 * that NotificationActivity lists opened items newest first, and that its settings switch turns
 * posting on and off through the is_notification_enable preference. Each step builds the next
 * activity from the intent that the previous step recorded.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.service.PlaybackTest;
import com.lanlevan.musicdownloader.app.utils.ReminderNotificationBroadcast;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import io.realm.Realm;

/** The reminder notification, the mix its tap opens, and the notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Robolectric's application: its shadow records the activities that are started, and the
     * manager's shadow records the notifications that are posted.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * A reminder's payload: title and message become the notification's texts, and data is the id
     * the mix is opened with.
     */
    static final String MIX = "{\"title\":\"New mix\",\"message\":\"Quiet Harbor\",\"data\":\"dRF1dAWdej7\"}";

    /** The reminder broadcast as a scheduler would send it to the manifest's receiver. */
    void remind(String json) {
        app.sendBroadcast(new Intent(app, ReminderNotificationBroadcast.class).putExtra("notification_item", json));
        // The receiver runs on the main looper, so idling delivers the broadcast before the caller
        // checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home, started as the reminder's tap starts it: the screen it opens. */
    Intent openFromReminder(Intent main) {
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Building MainActivity with a reminder's intent must start another screen; the intent it
        // recorded is returned.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aReminderPostsTheNotificationAndItsTapOpensTheMix() throws Exception {
        PlaybackTest.startApp();
        // Reminders post only while this preference is on, as
        // theSettingsSwitchTurnsRemindersOnAndOff shows.
        AppConfigHelper.putBooleanPref("is_notification_enable", true);
        remind(MIX);
        assertNotNull(manager.getNotificationChannel("music_downloader_reminder_notification_waptrick"));
        // The notification must be posted under id 65235, and its small icon must resolve to a
        // drawable resource.
        Notification notification = shadowOf(manager).getNotification(65235);
        assertEquals("New mix", shadowOf(notification).getContentTitle());
        assertEquals("Quiet Harbor", shadowOf(notification).getContentText());
        assertEquals(2131230915, notification.getSmallIcon().getResId());
        assertEquals("drawable", app.getResources().getResourceTypeName(2131230915));

        // Sending the content intent records a start of MainActivity instead of running it, so
        // openFromReminder builds the screen from that intent.
        notification.contentIntent.send();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Intent mix = openFromReminder(main);
        // Opening from the reminder stores the item in Realm, flagged as opened, with a positive
        // recentlyOpened value and the payload's data.
        NotificationItem opened = Realm.getDefaultInstance().where(NotificationItem.class).equalTo("isOpened", true).findFirst();
        assertEquals("dRF1dAWdej7", opened.getData());
        assertTrue(opened.recentlyOpened > 0);

        BrowseplaylistsongsActivity songs = Robolectric.buildActivity(BrowseplaylistsongsActivity.class, mix).setup().get();
        assertEquals("Quiet Harbor Mixed", songs.toolbar.getTitle().toString());
        waitFor(() -> songs.recyclerView.getAdapter() != null && songs.recyclerView.getAdapter().getItemCount() == 6);
        assertEquals(Set.of("Harborlight Avenue", "Paper Moon Parade", "Glass Orchard", "Satellite Samba", "Moonlit Carnival", "Orbit Heart"),
                Set.copyOf(texts(songs.recyclerView, R.id.tv_title)));
    }

    @Test
    public void dataThatDoesNotParsePostsNothing() {
        AppConfigHelper.putBooleanPref("is_notification_enable", true);
        // Plain text and a missing payload are both not valid JSON, and neither may post anything.
        remind("New mix");
        remind(null);
        assertEquals(0, shadowOf(manager).size());
    }

    /** The notifications screen as the home's Notifications entry opens it. */
    NotificationActivity openNotifications() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_notifications).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    @Test
    public void theScreenListsOpenedNotificationsNewestFirstAndATapReopensTheMix() {
        // Nothing has been opened yet, so the screen shows its No data text.
        NotificationActivity empty = openNotifications();
        assertEquals(View.VISIBLE, empty.noDataText.getVisibility());
        assertEquals("No data.", empty.noDataText.getText().toString());

        for (String title : List.of("Morning mix", "Evening mix")) {
            NotificationItem item = new NotificationItem();
            item.title = title;
            item.message = title + " message";
            item.data = "dRF1dAWdej7";
            openFromReminder(new Intent(app, MainActivity.class).putExtra("notificationItem", item));
            // Advances the looper clock five seconds between the two items, so they are opened at
            // different times. Evening mix, opened later, must then be listed first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        NotificationActivity screen = openNotifications();
        assertEquals(View.GONE, screen.noDataText.getVisibility());
        assertEquals(List.of("Evening mix", "Morning mix"), texts(screen.recyclerView, R.id.tv_title));

        // Row 1 is the older Morning mix. Its tap starts the mix screen with that item under
        // notificationItemIntent.
        row(screen.recyclerView, 1).performClick();
        Intent mix = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowseplaylistsongsActivity.class.getName(), mix.getComponent().getClassName());
        assertEquals("Morning mix", ((NotificationItem) mix.getParcelableExtra("notificationItemIntent")).getTitle());
    }

    @Test
    public void theSettingsSwitchTurnsRemindersOnAndOff() {
        NotificationActivity screen = openNotifications();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Switch enable = dialog.findViewById(R.id.switchEnable);
        // The preference starts off in a fresh test, so the switch is unchecked and a reminder
        // posts nothing.
        assertFalse(enable.isChecked());
        remind(MIX);
        assertEquals(0, shadowOf(manager).size());
        enable.performClick();
        assertTrue(AppConfigHelper.getBooleanPref("is_notification_enable"));
        remind(MIX);
        assertEquals(1, shadowOf(manager).size());
        enable.performClick();
        assertFalse(AppConfigHelper.getBooleanPref("is_notification_enable"));
        // Clears the notification posted while reminders were on, so the count below reflects only
        // the new reminder.
        manager.cancelAll();
        remind(MIX);
        assertEquals(0, shadowOf(manager).size());
    }
}
