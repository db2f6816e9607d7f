package com.lanlevan.musicdownloader.app.api;

/**
 * Gson target of the log endpoints, whose answer the app does not read.
 */
public class ResponseLogs {
}
