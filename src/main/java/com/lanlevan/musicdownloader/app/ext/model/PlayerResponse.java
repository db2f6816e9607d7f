package com.lanlevan.musicdownloader.app.ext.model;

/**
 * Gson target of a video's player response.
 */
public class PlayerResponse {
}
