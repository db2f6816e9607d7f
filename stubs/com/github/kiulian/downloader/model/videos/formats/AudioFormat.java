/*
 * Stand-in for java-youtube-downloader's AudioFormat (com.github.kiulian.downloader): one audio
 * stream of a video, its quality and URL.
 */
package com.github.kiulian.downloader.model.videos.formats;

import com.github.kiulian.downloader.model.videos.quality.AudioQuality;

/**
 * Keeps only quality and URL; the library's AudioFormat also gives bitrate, sample rate and MIME
 * type.
 */
public class AudioFormat {

    private final AudioQuality audioQuality;
    private final String url;

    public AudioFormat(AudioQuality audioQuality, String url) {
        this.audioQuality = audioQuality;
        this.url = url;
    }

    public AudioQuality audioQuality() {
        return audioQuality;
    }

    public String url() {
        return url;
    }
}
