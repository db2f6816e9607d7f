/*
 * Opens LyricActivity as a song menu does, with a MediaItem and the title as keyword, against
 * StandInServer, and reads the lyric view once it has text. The lyrics come from the search page,
 * or from a second server answer when /lyrics/search fails. The two sources give the same text
 * except for a trailing newline. An unknown song must show the app's unavailable message.
 */
package com.lanlevan.musicdownloader.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lanlevan.musicdownloader.app.TestUtil;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LyricActivityTest {

    /**
     * The four lines expected for Quiet Harbor; the search page's version ends with one more
     * newline.
     */
    private static final String QUIET_HARBOR = "The boats come home at seven\nThe gulls have gone to sleep\n"
            + "I keep a light in the window\nFor the promises we keep";

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.fail");
    }

    /** The lyric screen as a song menu opens it; its text once the lookups are done. */
    private String shownLyric(String mediaId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricActivity.class);
        intent.putExtra("mediaItem", new MediaItem("Mara Quillon", null, mediaId, title, null));
        intent.putExtra("keyword", title);
        LyricActivity activity = Robolectric.buildActivity(LyricActivity.class, intent).setup().get();
        TextView lyricText = activity.findViewById(R.id.tv_lyric);
        // Waits until any text appears, so an answer that leaves the view empty times out instead
        // of returning.
        TestUtil.waitFor(() -> lyricText.getText().length() > 0);
        return lyricText.getText().toString();
    }

    @Test
    public void showsTheLyricsFromTheSearchPageElseFromTheServer() {
        assertEquals(QUIET_HARBOR + "\n", shownLyric("dRF1dAWdej7", "Quiet Harbor"));

        System.setProperty("standin.fail", "/lyrics/search");
        assertEquals(QUIET_HARBOR, shownLyric("dRF1dAWdej7", "Quiet Harbor"));
    }

    @Test
    public void showsUnavailableForAnUnknownSong() {
        // An id and title that the server does not know must end in the app's lyric_is_unavailable
        // string, not in an empty view.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lyric_is_unavailable),
                shownLyric("noSuchSong1", "No Such Song Anywhere"));
    }
}
