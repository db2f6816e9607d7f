/*
 * Turns a reminder broadcast into a system notification. The "notification_item" string extra is
 * parsed by AppConfigHelper, and the result is gated on the "is_notification_enable" preference.
 * On success it posts a notification that opens MainActivity with the parsed item attached. The
 * request code and notification id are fixed, so each new reminder replaces the previous one, and
 * FLAG_UPDATE_CURRENT swaps the stored extra into the existing PendingIntent.
 */
package com.lanlevan.musicdownloader.app.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

public class ReminderNotificationBroadcast extends BroadcastReceiver {

    /**
     * The system instantiates manifest receivers through a public no-argument constructor.
     */
    public ReminderNotificationBroadcast() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationItemData = intent.getStringExtra("notification_item");
        // A notification is only posted when the data parses to a non-null item and the
        // notifications switch is on; otherwise the broadcast is ignored.
        NotificationItem notificationItem = AppConfigHelper.parseNotificationItem(notificationItemData);
        if (notificationItem != null && AppConfigHelper.getBooleanPref("is_notification_enable")) {
            Intent mainActivityIntent = new Intent(context, MainActivity.class);
            // Attaching the item as an extra lets MainActivity read the reminder that was tapped.
            mainActivityIntent.putExtra("notificationItem", notificationItem);

            int id = 32551;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // On Android 8 and later the notification shows only on an existing channel, so it is
            // created here first.
            String channelId = "music_downloader_reminder_notification_waptrick";
            // Creating a channel whose id already exists keeps the existing channel, so calling
            // this on every broadcast is harmless.
            NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("Reminders").build());
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
            notificationBuilder.setSmallIcon(R.drawable.ic_reminder_notification);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.iconmusic));
            notificationBuilder.setContentTitle(notificationItem.getTitle());
            notificationBuilder.setContentText(notificationItem.getMessage());
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            notificationBuilder.setContentIntent(pendingIntent);
            // Only-alert-once keeps replacements under the same id silent, and auto-cancel removes
            // the notification when it is tapped.
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setAutoCancel(true);
            // A pattern with only a zero delay contains no vibration segments.
            notificationBuilder.setVibrate(new long[]{0L});

            int notificationId = 65235;
            NotificationManagerCompat.from(context).notify(notificationId, notificationBuilder.build());
        }
    }

}
