package app.ui.listener;

import android.content.Context;
import android.content.Intent;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/**
 * A download's extraction: the song goes to the download service with the last stream found, or
 * as it was when extraction fails.
 */
public class DownloadExtractorListener implements YExtractor.ExtractorListner {
    public final Context context;
    public final MediaItem item;

    public DownloadExtractorListener(Context context, MediaItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void onExtractionDone(List<YMedia> mediaList) {
        String url = "";
        for (YMedia media : mediaList) {
            url = media.getUrl();
        }
        item.setDownloadLinkFast(url);
        item.setTrackUrl(url);
        item.setFastDl(true);
        startDownload();
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        startDownload();
    }

    public void startDownload() {
        Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
        intent.putExtra("media_item", item);
        context.sendBroadcast(intent);
    }

    @Override
    public void onStart(boolean isYMusic) {
    }
}
