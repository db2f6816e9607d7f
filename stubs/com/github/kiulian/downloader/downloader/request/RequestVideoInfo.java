/*
 * Stand-in for java-youtube-downloader's RequestVideoInfo (com.github.kiulian.downloader): which
 * video to look up, and the headers to send.
 */
package com.github.kiulian.downloader.downloader.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the id and headers are kept; the library's request also takes a callback and async().
 */
public class RequestVideoInfo {

    private final String videoId;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public RequestVideoInfo(String videoId) {
        this.videoId = videoId;
    }

    public RequestVideoInfo header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
