/* Stand-in for PRDownloader's Error (see PRDownloader.java): why a download failed. */
package com.downloader;

/**
 * Carries no detail here, unlike PRDownloader's Error, which tells a server error from a
 * connection error.
 */
public class Error {
}
