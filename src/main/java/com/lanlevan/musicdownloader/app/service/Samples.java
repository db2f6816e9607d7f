/*
 * Holds a fixed list of sample tracks, plus helpers that turn a sample or a MediaItem into a
 * MediaDescriptionCompat. Both converters load a bitmap from a drawable resource, put it in the
 * extras under the album-art and display-icon keys and pass it as the icon. Both then build the
 * description through newMediaDescription, with the title as the title and a formatted
 * title-and-artist string as the description. getDefaultBitmap decodes the same default drawable
 * separately, returning a new bitmap rather than reading it from a drawable.
 */
package com.lanlevan.musicdownloader.app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.mp3downloader.musicdownloader.waptrick.android.R;

public final class Samples {

    /**
     * Holds one track's strings and a drawable resource ID. toString returns the title, so
     * anything that prints a Sample shows its title.
     */
    public static final class Sample {

        public String title;
        public String trackUrl;
        public String artist;
        public String imageUrl;
        public String mediaId;
        public int bitmapResource;

        /**
         * The parameter order (artist, imageUrl, mediaId, title, trackUrl, bitmapResource) differs
         * from the field order. Callers must follow the parameter order, as SAMPLES does.
         */
        public Sample(String artist, String imageUrl, String mediaId, String title, String trackUrl, int bitmapResource) {
            this.artist = artist;
            this.imageUrl = imageUrl;
            this.mediaId = mediaId;
            this.title = title;
            this.trackUrl = trackUrl;
            this.bitmapResource = bitmapResource;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * The array holds a single entry. getDefaultBitmapResource only returns a resource ID, so
     * calling it during static initialisation needs no Context.
     */
    public static final Sample[] SAMPLES = {
            new Sample("Dobaru",
                    "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60",
                    "middlenight-cat-umbra",
                    "Umbra",
					"https://mp3d.jamendo.com/download/track/1682007/mp32",
                    getDefaultBitmapResource())
    };

    /**
     * Both the sample entry and getMediaDescriptionFromMediaItem share this drawable as their
     * default art.
     */
    public static int getDefaultBitmapResource() {
        return R.drawable.iconmusic;
    }

    /**
     * The resource must be a bitmap drawable; any other drawable type fails the cast with a
     * ClassCastException.
     */
    public static Bitmap getBitmap(Context context, int bitmapResource) {
        return (((BitmapDrawable) context.getResources()
                .getDrawable(bitmapResource))).getBitmap();
    }

    /**
     * Unlike getBitmap, this decodes the resource straight into a new bitmap, so no cast is
     * involved.
     */
    public static Bitmap getDefaultBitmap(Context context){
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.iconmusic); //default album art
    }

    //Turns a sample into a media description.
    public static MediaDescriptionCompat getMediaDescription(Context context, Sample sample) {
        Bundle extras = new Bundle();
        // The bitmap comes from the sample's own resource ID, so each sample can carry its own
        // art.
        Bitmap bitmap = getBitmap(context, sample.bitmapResource);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        // The description slot gets the formatted title and artist, while subtitle and icon URI
        // are null. The same bitmap also goes into extras under the album art and display icon
        // keys.
        return newMediaDescription(
                sample.mediaId,
                sample.title,
                null,
                AppUtils.formatDisplayName(sample.title,sample.artist),
                bitmap,
                null,
                extras,
                null);
    }

    //Turns a media item into a media description.
    public static MediaDescriptionCompat getMediaDescriptionFromMediaItem(Context context, MediaItem mediaItem) {

        // Every MediaItem gets the default drawable whatever its image URL is. Only the ID, title
        // and display name come from the item.
        Bundle extras = new Bundle();
        Bitmap bitmap = getBitmap(context, Samples.getDefaultBitmapResource());
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        return newMediaDescription(
                mediaItem.getMediaId(),
                mediaItem.getTitle(),
                null,
                AppUtils.formatDisplayName(mediaItem.getTitle(),mediaItem.getArtist()),
                bitmap,
                null,
                extras,
                null);
    }

    //The description constructor is not public: its builder takes the same parts.
    public static MediaDescriptionCompat newMediaDescription(String mediaId, CharSequence title, CharSequence subtitle, CharSequence description, Bitmap icon, Uri iconUri, Bundle extras, Uri mediaUri) {
        // Every setter is called, including those given null, so callers control each field
        // through the arguments.
        return new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).setSubtitle(subtitle).setDescription(description)
                .setIconBitmap(icon).setIconUri(iconUri).setExtras(extras).setMediaUri(mediaUri).build();
    }
}
