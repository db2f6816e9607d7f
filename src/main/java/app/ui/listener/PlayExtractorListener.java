/*
 * Tracks one YExtractor run for the song at queueIndex of queue. onStart puts a buffering title on
 * the search screen. Either outcome ends in play(), which starts the queue at that index and then
 * runs the autoplay mode stored in "radio_autoplay_options". items and position, the list and row
 * the tap came from, drive the Random and Sequential modes, while Related uses the queued song.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Playing a search result that is not on the device: once its audio URL is extracted, the queue
 * plays from it and autoplay queues more songs ("radio_autoplay_options"), as for a downloaded
 * one. When the extraction fails, the song plays from the URL it has.
 */
public class PlayExtractorListener implements YExtractor.ExtractorListner {
    public final SearchActivity activity;
    public final ArrayList<MediaItem> queue;
    public final int queueIndex;
    public final ArrayList<MediaItem> items;
    public final int position;

    public PlayExtractorListener(SearchActivity activity, ArrayList<MediaItem> queue, int queueIndex, ArrayList<MediaItem> items, int position) {
        this.activity = activity;
        this.queue = queue;
        this.queueIndex = queueIndex;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onStart(boolean started) {
        SearchActivity.setTitleText(activity, "Buffering.. - " + queue.get(queueIndex).getTitle());
    }

    @Override
    public void onExtractionDone(List<YMedia> ytFiles) {
        // Every file rewrites the same three fields, so the last entry's URL wins; an empty list
        // sets nothing and the song keeps the URL it had.
        for (YMedia file : ytFiles) {
            queue.get(queueIndex).setFastDl(true);
            queue.get(queueIndex).setTrackUrl(file.getUrl());
            queue.get(queueIndex).setDownloadLinkFast(file.getUrl());
        }
        play();
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        play();
    }

    public void play() {
        activity.playQueue(queue, queueIndex);
        // A missing preference, or a value other than the three names checked here (case ignored),
        // plays the queue with no autoplay.
        String autoplay = AppConfigHelper.getStringPref("radio_autoplay_options");
        if (autoplay != null && autoplay.equalsIgnoreCase("Random")) {
            activity.playRandomItems(items, position);
        } else if (autoplay != null && autoplay.equalsIgnoreCase("Related")) {
            // Related works from the song now playing, not from the tapped list.
            activity.loadRecommendations(queue.get(queueIndex));
        } else if (autoplay != null && autoplay.equalsIgnoreCase("Sequential")) {
            activity.prefetchSequentialItems(items, position);
        }
    }
}
