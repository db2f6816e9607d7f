package com.lanlevan.musicdownloader.app.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import b.a.a.b.a.AppConfigHelper;

import c.i.h.h_2;
import c.i.h.l;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

public class ReminderNotificationBroadcast extends BroadcastReceiver {

    public ReminderNotificationBroadcast() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationItemData = intent.getStringExtra("notification_item");
        // A notification is only posted when the data parses to a non-null item; otherwise the
        // broadcast is ignored.
        NotificationItem notificationItem = AppConfigHelper.parseNotificationItem(notificationItemData);
        if (notificationItem != null) {
            Intent mainActivityIntent = new Intent(context, MainActivity.class);
            mainActivityIntent.putExtra("notificationItem", notificationItem);

            int id = 32551;
            // The fixed request code with FLAG_UPDATE_CURRENT means each reminder overwrites the
            // extras of the previous pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // On Android 8 and later, a channel with this id must already exist, or the
            // notification is not shown.
            String channelId = "music_downloader_reminder_notification_waptrick";
            h_2 notificationBuilder = new h_2(context, channelId);
            notificationBuilder.N.icon = 2131230915;
            notificationBuilder.a(BitmapFactory.decodeResource(context.getResources(), R.drawable.iconmusic));
            notificationBuilder.b(notificationItem.getTitle());
            notificationBuilder.a(notificationItem.getMessage());
            notificationBuilder.l = 0;
            notificationBuilder.a(4);
            notificationBuilder.f = pendingIntent;
            // notification flags 8 and 16: only alert once, auto cancel
            notificationBuilder.a(8, true);
            notificationBuilder.a(16, true);
            notificationBuilder.N.vibrate = new long[]{0L};

            // With a fixed id, a new reminder replaces the one already shown instead of adding
            // another.
            int notificationId = 65235;
            new l(context).a(notificationId, notificationBuilder.a());
        }
    }

}
