/*
 * Song record that Gson parses from server lists, that is rebuilt from stored Realm rows and
 * search results, and that is parcelled between screens and services. Identity rests on mediaId
 * alone: equals and hashCode ignore every other field, so a list's contains finds a song whatever
 * its URLs are. It also converts itself into a SavedmixedItem, looks up its Download and derives a
 * notification id and a track URL with extra query parameters.
 */
package com.lanlevan.musicdownloader.app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

/**
 * A song: read from the server's lists, handed between screens and to the player and downloader.
 * Two items are the same song when their media ids are equal.
 */
public class MediaItem implements Parcelable {

    @SerializedName("artist")
    public String artist;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("mediaId")
    public String mediaId;

    @SerializedName("title")
    public String title;

    @SerializedName("trackUrl")
    public String trackUrl;

    @SerializedName("fastDl")
    public boolean fastDl;

    @SerializedName("downloadLinkFast")
    public String downloadLinkFast;

    /**
     * Not read from JSON; it stays 0 until setDownloadId runs, and it is carried across Parcels.
     */
    public int downloadId;

    public MediaItem(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
    }

    public MediaItem(String artist, String imageUrl, String mediaId, String title, String trackUrl, boolean fastDl, String downloadLinkFast) {
        this(artist, imageUrl, mediaId, title, trackUrl);
        this.fastDl = fastDl;
        this.downloadLinkFast = downloadLinkFast;
    }

    protected MediaItem(Parcel in) {
        // Reads in writeToParcel's order: five strings, the fast flag as a byte, the fast link,
        // then downloadId last. A change to either method needs the same change in the other.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readByte() != 0, in.readString());
        downloadId = in.readInt();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
        dest.writeString(imageUrl);
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(trackUrl);
        // The flag travels as a single byte, 1 for true and 0 for false, which the Parcel
        // constructor turns back into a boolean.
        dest.writeByte((byte) (fastDl ? 1 : 0));
        dest.writeString(downloadLinkFast);
        dest.writeInt(downloadId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getArtist() {
        return artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    /**
     * The track URL with the encoded title and IP part appended, as SongResponse does.
     */
    public String getTrackUrl(IpResponse ipResponse) {
        // Both appended parts start with "&", so they extend a query string that trackUrl already
        // carries. The title goes through LyricExtractor.encodeValue first, so spaces and symbols
        // in it do not break the URL.
        return trackUrl + String.format("&title=%s", LyricExtractor.encodeValue(title)) + ipResponse.getURLEncoded();
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public boolean isFastDl() {
        return fastDl;
    }

    public void setFastDl(boolean fastDl) {
        this.fastDl = fastDl;
    }

    public String getDownloadLinkFast() {
        return downloadLinkFast;
    }

    public void setDownloadLinkFast(String downloadLinkFast) {
        this.downloadLinkFast = downloadLinkFast;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * The id of this song's download notification, the same for the same song.
     */
    public int getNotificationId() {
        // Masking the sign bit keeps the id non-negative; for example, a hash of -5 becomes
        // 2147483643. Equal media ids always give the same id, but different songs can collide,
        // and a null mediaId throws.
        return mediaId.hashCode() & 0x7fffffff;
    }

    public Download getDownload(Context context) {
        // Looks the download up by this item's media id.
        return AppConfigHelper.getDownload(mediaId);
    }

    public SavedmixedItem getSavedMixed() {
        return new SavedmixedItem(this);
    }

    @Override
    public boolean equals(Object o) {
        // Two items with the same id are equal even if their titles or URLs differ. An item whose
        // mediaId is null equals nothing, itself included.
        return o instanceof MediaItem && mediaId != null && mediaId.equals(((MediaItem) o).mediaId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return mediaId == null ? 0 : mediaId.hashCode();
    }
}
