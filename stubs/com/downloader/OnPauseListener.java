/* Stand-in for PRDownloader's OnPauseListener (see PRDownloader.java). */
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
