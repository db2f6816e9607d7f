/*
 * Reminder that Gson parses, that is parcelled to screens and that is stored in Realm once opened.
 * The Parcel order is title, message and data, then the opened flag and its time, and both the
 * Parcel constructor and writeToParcel must keep that order.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A reminder notification: its title and message, and the data its mix is built from (a song's
 * media id). Stored once opened, newest opening first.
 */
public class NotificationItem extends RealmObject implements Parcelable {

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public String data;

    /**
     * These two fields are not in the JSON, so a freshly parsed notification has false and 0 here
     * until they are set.
     */
    public boolean isOpened;
    public long recentlyOpened;

    public NotificationItem() {
    }

    protected NotificationItem(Parcel in) {
        title = in.readString();
        message = in.readString();
        data = in.readString();
        // The opened flag arrives as one byte, with any nonzero value meaning true, which matches
        // the 1 or 0 that writeToParcel writes.
        isOpened = in.readByte() != 0;
        recentlyOpened = in.readLong();
    }

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(data);
        dest.writeByte((byte) (isOpened ? 1 : 0));
        // The opening time is written as a long, last, after the flag byte.
        dest.writeLong(recentlyOpened);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
