/*
 * Stand-in for java-youtube-downloader's AudioQuality (com.github.kiulian.downloader), which no
 * registry this machine reaches serves: the quality levels of an audio format.
 */
package com.github.kiulian.downloader.model.videos.quality;

public enum AudioQuality {
    unknown, noAudio, low, medium, high
}
