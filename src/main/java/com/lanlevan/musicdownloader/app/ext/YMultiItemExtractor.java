package com.lanlevan.musicdownloader.app.ext;

import android.os.AsyncTask;

import com.jayway.jsonpath.JsonPath;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves song titles to videos: each title is searched on the video site's results page, read
 * the way SearchExtractor reads it, and its first video becomes a MediaItem with a track URL on
 * the API base (without the IP part). The list is delivered on the main thread.
 */
public class YMultiItemExtractor extends AsyncTask<String, Void, List<MediaItem>> {

    public interface ExtractorListner {
        void onExtractionDone(List<MediaItem> mediaItems);

        void onExtractionGoesWrong(ExtractorException extractorException);
    }

    private static final String RESULTS = "$.contents.twoColumnSearchResultsRenderer.primaryContents"
            + ".sectionListRenderer.contents[0].itemSectionRenderer.contents[*].videoRenderer.";

    public IpResponse ipResponse;
    public ExtractorListner listener;

    public YMultiItemExtractor(IpResponse ipResponse, ExtractorListner listner) {
        this.ipResponse = ipResponse;
        this.listener = listner;
    }

    /** Null or empty slots are skipped. */
    public void Extract(String[] titles) {
        execute(titles);
    }

    @Override
    public List<MediaItem> doInBackground(String... titles) {
        List<MediaItem> items = new ArrayList<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", "en");
        headers.put("x-youtube-client-name", "1");
        headers.put("x-youtube-client-version", "2.20201020.05.00");
        for (String title : titles) {
            if (title == null || title.isEmpty()) {
                continue;
            }
            try {
                String htmlPage = HTTPUtility.downloadPageSource(JdkmdenJav.getYoutubeBaseUrl()
                        + "results?search_query=" + LyricExtractor.encodeValue(title) + "&sp=EgIQAQ%3D%3D", headers);
                String result = (htmlPage.split("var ytInitialData = ")[1].split("\\};"))[0] + "}";
                List<String> listMediaId = JsonPath.read(result, RESULTS + "videoId");
                List<String> listMediaTitle = JsonPath.read(result, RESULTS + "title.runs[0].text");
                if (listMediaId.isEmpty()) {
                    continue;
                }
                String mediaId = listMediaId.get(0);
                String mediaTitle = listMediaTitle.get(0);
                String trackUrl = JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + mediaId
                        + "&title=" + LyricExtractor.encodeValue(mediaTitle);
                items.add(new MediaItem("Music MP3",
                        "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60",
                        mediaId, mediaTitle, trackUrl));
            } catch (Exception e) {
                LogUtils.log("Error: " + e.getLocalizedMessage());
            }
        }
        return items;
    }

    @Override
    public void onPostExecute(List<MediaItem> items) {
        if (items.isEmpty()) {
            listener.onExtractionGoesWrong(new ExtractorException("No video found for the titles"));
        } else {
            listener.onExtractionDone(items);
        }
    }
}
