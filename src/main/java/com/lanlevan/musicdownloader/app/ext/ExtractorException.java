package com.lanlevan.musicdownloader.app.ext;

/**
 * A failed extraction, handed to the extractors' listeners.
 */
public class ExtractorException extends Exception {

    public ExtractorException(String message) {
        super(message);
    }
}
