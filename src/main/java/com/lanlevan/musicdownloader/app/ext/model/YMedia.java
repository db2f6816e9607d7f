package com.lanlevan.musicdownloader.app.ext.model;

/**
 * One extracted stream of a video: its URL and format details.
 */
public class YMedia {

    private String url;
    private String signatureCipher;
    private String mimeType;
    private String qualityLabel;
    private String audioQuality;
    private String mediaId;
    private int bitrate;
    private int fps;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /** True when the URL must first be signed from the cipher. */
    public boolean useCipher() {
        return signatureCipher != null;
    }

    public String getSignatureCipher() {
        return signatureCipher;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setQualityLabel(String qualityLabel) {
        this.qualityLabel = qualityLabel;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
