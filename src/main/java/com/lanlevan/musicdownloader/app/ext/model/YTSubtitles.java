package com.lanlevan.musicdownloader.app.ext.model;

/**
 * A subtitle track of a video.
 */
public class YTSubtitles {
}
