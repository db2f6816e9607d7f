/*
 * Stand-in for PRDownloader's PRDownloaderConfig (see PRDownloader.java). The stand-in keeps no
 * download database, so the setting it takes changes nothing.
 */
package com.downloader;

public class PRDownloaderConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The flag is dropped; in PRDownloader it keeps download state in a database so downloads
         * can resume.
         */
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
