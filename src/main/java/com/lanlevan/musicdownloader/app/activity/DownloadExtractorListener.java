/*
 * A YExtractor callback for one song of the mixed screen. Both outcomes send the item in a
 * start-download broadcast through the activity, so each extraction ends in exactly one broadcast.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.Intent;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * A mixed row's download: the last stream found becomes the item's download link, and the item
 * goes to DownloadService either way (unchanged when nothing was found), as in
 * MixedActivity.startDownload.
 */
public class DownloadExtractorListener implements YExtractor.ExtractorListner {
    public final MixedActivity activity;
    public final MediaItem item;

    public DownloadExtractorListener(MixedActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onStart(boolean started) {
    }

    @Override
    public void onExtractionDone(List<YMedia> adaptiveMedia) {
        // The loop keeps only the last URL. With an empty list the link becomes the empty string,
        // yet the item is still flagged fast.
        String link = "";
        for (YMedia media : adaptiveMedia) {
            link = media.getUrl();
        }
        item.setDownloadLinkFast(link);
        item.setTrackUrl(link);
        item.setFastDl(true);
        // These literal strings must match the action and key the download receiver listens for.
        Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
        intent.putExtra("media_item", item);
        activity.sendBroadcast(intent);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        // The item is sent with its original track URL.
        Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
        intent.putExtra("media_item", item);
        activity.sendBroadcast(intent);
    }
}
