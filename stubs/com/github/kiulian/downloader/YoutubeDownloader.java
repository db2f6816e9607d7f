/*
 * Stand-in for java-youtube-downloader's YoutubeDownloader (com.github.kiulian.downloader), whose
 * real package no registry this machine reaches serves and which talks to fixed hosts: fetches
 * <video-site base URL setting>watch?v=<id> with the request's headers and reads the audio formats
 * (url, mimeType "audio/...", audioQuality "AUDIO_QUALITY_LOW"...) from the page's
 * ytInitialPlayerResponse.streamingData.adaptiveFormats. Blocking.
 */
package com.github.kiulian.downloader;

import com.github.kiulian.downloader.downloader.request.RequestVideoInfo;
import com.github.kiulian.downloader.downloader.response.Response;
import com.github.kiulian.downloader.model.videos.VideoInfo;
import com.github.kiulian.downloader.model.videos.formats.AudioFormat;
import com.github.kiulian.downloader.model.videos.quality.AudioQuality;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YoutubeDownloader {

    private static final String PLAYER_RESPONSE = "var ytInitialPlayerResponse = ";

    /** The video's audio formats; data() is null when the page can't be had or read. */
    public Response<VideoInfo> getVideoInfo(RequestVideoInfo request) {
        VideoInfo info;
        try {
            info = parse(fetch(JdkmdenJav.getYoutubeBaseUrl() + "watch?v="
                    + URLEncoder.encode(request.getVideoId(), "UTF-8"), request.getHeaders()));
        } catch (Exception e) {
            info = null;
        }
        VideoInfo data = info;
        return () -> data;
    }

    private static String fetch(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static VideoInfo parse(String page) {
        int start = page.indexOf(PLAYER_RESPONSE);
        if (start < 0) {
            throw new IllegalArgumentException("no player response in the page");
        }
        JsonReader reader = new JsonReader(new StringReader(page.substring(start + PLAYER_RESPONSE.length())));
        reader.setLenient(true);
        JsonObject player = new JsonParser().parse(reader).getAsJsonObject();
        List<AudioFormat> formats = new ArrayList<>();
        for (JsonElement element : player.getAsJsonObject("streamingData").getAsJsonArray("adaptiveFormats")) {
            JsonObject format = element.getAsJsonObject();
            // Only formats with a plain url are kept; formats with a signatureCipher are dropped,
            // whereas java-youtube-downloader deciphers them.
            if (format.has("url") && format.get("mimeType").getAsString().startsWith("audio/")) {
                formats.add(new AudioFormat(quality(format.has("audioQuality") ? format.get("audioQuality").getAsString() : ""),
                        format.get("url").getAsString()));
            }
        }
        return new VideoInfo(formats);
    }

    /** "AUDIO_QUALITY_LOW" gives low, and so on; anything else unknown. */
    private static AudioQuality quality(String name) {
        for (AudioQuality quality : AudioQuality.values()) {
            if (name.equalsIgnoreCase("AUDIO_QUALITY_" + quality.name())) {
                return quality;
            }
        }
        return AudioQuality.unknown;
    }
}
