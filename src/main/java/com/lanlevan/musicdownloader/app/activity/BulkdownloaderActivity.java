/*
 * Drives a batch download. onCreate reads the source tag and the parcelled song list from the
 * intent and lists their titles. downloadAll sends each song through extractAndDownload, which
 * resolves a stream URL and broadcasts the item to DownloadService through startBulkDownload.
 * Explore-playlist songs take an extra first step: all titles go to YMultiItemExtractor in one
 * call, and only the songs it finds are downloaded. Every step is asynchronous, so the broadcasts
 * go out in whatever order the extractions finish.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the songs handed over in "media_list" and, on "Download all", hands each to
 * DownloadService's bulk receiver. Songs from an "explore_playlist" carry only their title, so
 * they are first looked up by title (YMultiItemExtractor); every song then gets its stream URL
 * (YExtractor) as a single download does.
 */
public class BulkdownloaderActivity extends AppCompatActivity {

    public ConfApp confApp;
    public IpResponse ipResponse;
    /**
     * The "source_download" extra. Only "explore_playlist", in any case, changes the flow.
     */
    public String sourceDownload;
    public ArrayList<MediaItem> mediaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulkdownloader);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        sourceDownload = getIntent().getStringExtra("source_download");
        mediaList = getIntent().getParcelableArrayListExtra("media_list");
        // A missing extra becomes an empty list, so downloadAll reports no data rather than
        // failing.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        List<String> titles = new ArrayList<>();
        for (MediaItem item : mediaList) {
            titles.add(item.getTitle());
        }
        ListView listView = findViewById(R.id.listView);
        // Titles appear in list order. The rows do nothing; only the button acts.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        findViewById(R.id.btn_download_all).setOnClickListener(view -> downloadAll());
    }

    public void downloadAll() {
        if (mediaList.isEmpty()) {
            Toast.makeText(this, "No data found.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The count is of the songs handed over. For a playlist fewer may start, since only the
        // songs found are downloaded.
        Toast.makeText(this, "Starting download of " + mediaList.size() + " songs.\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        // Calling equalsIgnoreCase on the literal tolerates a null sourceDownload, which takes
        // this direct path.
        if (!"explore_playlist".equalsIgnoreCase(sourceDownload)) {
            for (MediaItem item : mediaList) {
                extractAndDownload(item);
            }
            return;
        }
        // Titles keep the list order for the single multi-item lookup.
        String[] titles = new String[mediaList.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = mediaList.get(i).getTitle();
        }
        new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<MediaItem> found) {
                for (MediaItem item : found) {
                    // The IP part is added only when the track URL does not already contain it, so
                    // it is never appended twice. With no ipResponse the URL stays as found.
                    if (ipResponse != null && !item.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                        item.setTrackUrl(item.getTrackUrl(ipResponse));
                    }
                    extractAndDownload(item);
                }
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // A failed lookup stops the whole batch: no song of the playlist is downloaded.
                Toast.makeText(BulkdownloaderActivity.this, "Download failed. Try again please.", Toast.LENGTH_SHORT).show();
            }
        }).Extract(titles);
    }

    /** As a single download: the start broadcast goes out whether or not extraction succeeds. */
    public void extractAndDownload(MediaItem item) {
        // Premium status comes from the config and is false when none is stored.
        new YExtractor(confApp, confApp != null && confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> mediaList) {
                // Only the last media's URL is kept. An empty result leaves the empty string, and
                // the item is still marked fast.
                String url = "";
                for (YMedia media : mediaList) {
                    url = media.getUrl();
                }
                item.setDownloadLinkFast(url);
                item.setTrackUrl(url);
                item.setFastDl(true);
                startBulkDownload(item);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // The item goes out as it was, with its original track URL.
                startBulkDownload(item);
            }

            @Override
            public void onStart(boolean started) {
            }
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    public void startBulkDownload(MediaItem item) {
        // The action and the extra key are DownloadService's constants, so the bulk start reaches
        // whatever receiver that service registers for them.
        Intent intent = new Intent(DownloadService.BROADCAST_START_BULK_DOWNLOAD_FILE);
        intent.putExtra(DownloadService.MEDIA_ITEM, item);
        sendBroadcast(intent);
    }
}
