/*
 * Robolectric tests for the extractors, run against a local server. Each helper builds an
 * extractor with a listener that stores the outcome in an AtomicReference, starts it, and then
 * blocks in await until that reference is set. The tests cover which stream quality YExtractor
 * picks, search continuation and channel blocking, a failing first search page, and the title
 * parameter carried in recommendation track URLs.
 */
package com.lanlevan.musicdownloader.app.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlevan.musicdownloader.app.TestUtil;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.search.RecommendationExtractor;
import com.lanlevan.musicdownloader.app.ext.search.SearchExtractor;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExtractorTest {

    @Before
    public void setUp() {
        // Runs before each test so that every extractor request reaches the local server.
        StandInServer.start();
    }

    /**
     * Polls until the listener has stored a value; because only a non-null value ends the wait,
     * the error callbacks below store a string rather than leaving the reference null.
     */
    private static <T> T await(AtomicReference<T> result) {
        TestUtil.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The stream URL YExtractor picks for the song. */
    private static String streamUrl(boolean isPremiumUser) {
        // The listener may fire on another thread, so the result is passed back through an
        // AtomicReference.
        AtomicReference<String> url = new AtomicReference<>();
        new YExtractor(null, isPremiumUser, new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean started) {
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // Errors are stored as text, so await still returns and the failing assertion
                // prints the message.
                url.set("error: " + e.getMessage());
            }

            @Override
            public void onExtractionDone(List<YMedia> adaptiveMedia) {
                url.set(adaptiveMedia.get(0).getUrl());
            }
        }).useDefaultLogin().Extract("dRF1dAWdej7");
        return await(url);
    }

    @Test
    public void yExtractorTakesTheLowAudioUnlessPremiumAsksForHigh() {
        // The preference is set to High, yet the assertions expect a free user to get quality=low
        // and a premium user to get quality=medium.
        AppConfigHelper.putStringPref("audio_quality", "High");
        String free = streamUrl(false);
        assertTrue(free, free.endsWith("api/trackUrl?mediaId=dRF1dAWdej7&quality=low"));
        String premium = streamUrl(true);
        assertTrue(premium, premium.endsWith("api/trackUrl?mediaId=dRF1dAWdej7&quality=medium"));
    }

    /** The media ids SearchExtractor collects for the query. */
    private static List<String> searchIds(String query, String blockSource) {
        AtomicReference<List<String>> ids = new AtomicReference<>();
        new SearchExtractor(RuntimeEnvironment.getApplication(), new SearchExtractor.SearchListener() {
            @Override
            public void onExtractionDone(List<MediaItemModel> items) {
                List<String> found = new ArrayList<>();
                for (MediaItemModel item : items) {
                    found.add(item.getMediaId());
                }
                ids.set(found);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException error) {
                // Any error fails the search outright; because ids is never set in that case,
                // await gets no result.
                throw new AssertionError(error.getMessage());
            }

            @Override
            public void onStart(boolean started) {
            }
        }).search(query, blockSource);
        return await(ids);
    }

    @Test
    public void searchFollowsContinuationPagesAndOneBlockedChannelEmptiesAll() {
        // "an" matches 8 songs: 5 on the first page, 3 (The Copper Foxes) on the continuation page.
        List<String> all = searchIds("an", "UCblockedStandInChannel01");
        assertEquals(8, all.size());
        // Index 7 is the eighth and last id, which comes from the continuation page.
        assertEquals("n3AYcLC4iy9", all.get(7));

        // The block source is a comma-separated list; adding the second channel id makes the whole
        // result empty.
        assertTrue(searchIds("an", "UCblockedStandInChannel01,UClcy19uQrimOBVoRowvSbjZ").isEmpty());
    }

    @Test
    public void searchWhoseFirstPageFailsReportsTheError() {
        // The property names the request path that the server should fail; it is cleared in
        // finally so that later tests get normal responses.
        System.setProperty("standin.fail", "yt/results");
        try {
            AtomicReference<String> outcome = new AtomicReference<>();
            new SearchExtractor(RuntimeEnvironment.getApplication(), new SearchExtractor.SearchListener() {
                @Override
                public void onExtractionDone(List<MediaItemModel> items) {
                    outcome.set("done with " + items.size() + " items");
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException error) {
                    outcome.set("error");
                }

                @Override
                public void onStart(boolean started) {
                }
            }).search("an", "UCblockedStandInChannel01");
            assertEquals("error", await(outcome));
        } finally {
            System.clearProperty("standin.fail");
        }
    }

    /** The title parameter as the stand-in server reads it: the raw query, form-decoded. */
    private static String titleParameter(String url) {
        // The raw query is split on & before decoding, so an encoded & inside a title stays in its
        // own pair. For example, "title=Rust+and+Thunder" has its 6-character prefix dropped and
        // form-decodes to "Rust and Thunder".
        for (String pair : URI.create(url).getRawQuery().split("&")) {
            if (pair.startsWith("title=")) {
                return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
        }
        // With no title pair present, null is returned and the equality check below fails.
        return null;
    }

    @Test
    public void recommendationTrackUrlsCarryTheWholeTitle() {
        AtomicReference<List<MediaItemModel>> found = new AtomicReference<>();
        new RecommendationExtractor(RuntimeEnvironment.getApplication(), new RecommendationExtractor.RecommendationListener() {
            @Override
            public void onExtractionDone(List<MediaItemModel> items) {
                found.set(new ArrayList<>(items));
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException error) {
                throw new AssertionError(error.getMessage());
            }

            @Override
            public void onStart(boolean started) {
            }
        }).search("lHW45k6sHAI", "UCblockedStandInChannel01", "&ip=127.0.0.1");
        List<MediaItemModel> items = await(found);
        assertEquals(6, items.size());
        for (MediaItemModel item : items) {
            // Every one of the six items must carry its full title, decoded, in its track URL.
            assertEquals(item.getTitle(), titleParameter(item.getMediaItem().getTrackUrl()));
        }
    }
}
