package com.lanlevan.musicdownloader.app.ext;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs YExtractor's audio-format choice for several video ids and hands on every stream found,
 * each carrying its media id, once all of them are done (on the main thread).
 */
public class YMultiExtractor {

    public interface ExtractorListner {
        void onExtractionDone(List<YMedia> adaptiveMedia);

        void onExtractionGoesWrong(ExtractorException extractorException);
    }

    public ConfApp confApp;
    public boolean isPremiumUser;
    public ExtractorListner listener;
    public List<YMedia> adaptiveMedia = new ArrayList<>();
    public ExtractorException Ex;
    private int pending;

    public YMultiExtractor(ConfApp confApp, boolean isPremiumUser, ExtractorListner listner) {
        this.confApp = confApp;
        this.isPremiumUser = isPremiumUser;
        this.listener = listner;
    }

    public void Extract(String[] mediaIds) {
        pending = mediaIds.length;
        for (String mediaId : mediaIds) {
            new YExtractor(confApp, isPremiumUser, new YExtractor.ExtractorListner() {
                @Override
                public void onStart(boolean started) {
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException extractorException) {
                    Ex = extractorException;
                    finishOne();
                }

                @Override
                public void onExtractionDone(List<YMedia> media) {
                    adaptiveMedia.addAll(media);
                    finishOne();
                }
            }).Extract(mediaId);
        }
    }

    /** Reports when the last id is done: an error only when no stream was found at all. */
    private void finishOne() {
        if (--pending > 0) {
            return;
        }
        if (adaptiveMedia.isEmpty() && Ex != null) {
            listener.onExtractionGoesWrong(Ex);
        } else {
            listener.onExtractionDone(adaptiveMedia);
        }
    }
}
