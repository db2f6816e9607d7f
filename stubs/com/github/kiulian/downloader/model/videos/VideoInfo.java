/*
 * Stand-in for java-youtube-downloader's VideoInfo (com.github.kiulian.downloader): the audio
 * formats of a video.
 */
package com.github.kiulian.downloader.model.videos;

import com.github.kiulian.downloader.model.videos.formats.AudioFormat;

import java.util.List;

/**
 * Keeps audio formats only, without details() or video formats.
 */
public class VideoInfo {

    private final List<AudioFormat> audioFormats;

    public VideoInfo(List<AudioFormat> audioFormats) {
        this.audioFormats = audioFormats;
    }

    public List<AudioFormat> audioFormats() {
        return audioFormats;
    }
}
