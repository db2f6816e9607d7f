/*
 * Receives the outcome of a YExtractor run for one song, and both outcomes end in startDownload.
 * startDownload broadcasts the item under "start_download_file_mp3downloader_waptrick". On
 * success, the fast link and track URL are set and setFastDl(true) is applied before the
 * broadcast. On failure, the item goes out unchanged.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * A song's download after its audio URL is extracted: the last URL becomes its fast link, and the
 * song is handed to the download service (start_download_file_mp3downloader_waptrick), also when
 * the extraction fails.
 */
public class DownloadExtractorListener implements YExtractor.ExtractorListner {
    public final Activity activity;
    public final MediaItem item;

    public DownloadExtractorListener(Activity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onStart(boolean started) {
    }

    @Override
    public void onExtractionDone(List<YMedia> ytFiles) {
        String url = "";
        // Each pass overwrites url, so the last entry of ytFiles wins: for files [a, b] the item
        // gets b's URL.
        for (YMedia file : ytFiles) {
            url = file.getUrl();
        }
        LogUtils.log("Success to get fast download.. : " + item.getTitle() + " - URL: " + url);
        item.setDownloadLinkFast(url);
        item.setTrackUrl(url);
        item.setFastDl(true);
        startDownload();
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        LogUtils.log("Failed to get fast download.. : " + item.getTitle() + " : " + e.getLocalizedMessage());
        startDownload();
    }

    public void startDownload() {
        Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
        intent.putExtra("media_item", item);
        activity.sendBroadcast(intent);
    }
}
