/*
 * Stand-in for java-youtube-downloader's Response (com.github.kiulian.downloader): the result of
 * a request, whose data() is null when the request failed.
 */
package com.github.kiulian.downloader.downloader.response;

public interface Response<T> {

    /**
     * Only data() is offered; the library's Response also has ok(), error() and status().
     */
    T data();
}
