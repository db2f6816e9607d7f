/*
 * Holds fixed ints and strings that other classes use as notification IDs, channel IDs and a media
 * session tag. They are compile-time constants, so callers inline the values and a change takes
 * effect only once those callers are recompiled.
 */
package com.lanlevan.musicdownloader.app.service;

//Purpose of this class is to have a set of constants used throughout our app.
public final class Constants {
    //ID's
    public static final int DOWNLOAD_NOTIFICATION_ID = 64642;
    /**
     * Each notification ID needs its own value, or a post under one replaces the other.
     */
    public static final int PLAYBACK_NOTIFICATION_ID = 20619;
    //Strings
    public static final String DOWNLOAD_CHANNEL_ID = "music_downloader_channel_waptrick";
    /**
     * Channel IDs are keys for system notification channels, so changing one points at a different
     * channel.
     */
    public static final String PLAYBACK_CHANNEL_ID = "music_downloader_playback_channel_waptrick";
    public static final String MEDIA_SESSION_TAG = "music_downloader_session_waptrick";
}
