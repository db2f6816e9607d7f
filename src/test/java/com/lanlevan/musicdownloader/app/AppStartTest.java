/*
 * Robolectric tests of MainActivity's start-up. They cover the toolbar title, the config and IP
 * answers it stores from the server StandInServer starts, and whether the stored config survives a
 * later failed fetch. The "standin.fail" system property names request paths to fail, and tearDown
 * clears it so a failure set in one test never reaches the next. The last test checks the
 * preference helpers directly, with no activity.
 */
package com.lanlevan.musicdownloader.app;

import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.appcompat.widget.Toolbar;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        System.clearProperty("standin.fail");
    }

    @Test
    public void appStartsAndShowsHome() {
        // setup() runs create, start and resume, so the toolbar already holds the title set during
        // start-up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
    }

    @Test
    public void startStoresConfigAndIpAndKeepsThemWhenTheServerFails() {
        StandInServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Answers to an earlier test's requests may still come in: wait for this start's own.
        waitFor(() -> AppConfigHelper.getConfApp() != null && AppConfigHelper.getIpResponse() != null
                && AppConfigHelper.getStringPref("uid").equals(AppConfigHelper.getIpResponse().getUniqueId()));
        ConfApp confApp = AppConfigHelper.getConfApp();
        assertFalse(confApp.isPremiumUser());
        assertEquals("US", AppConfigHelper.getIpResponse().getCountry());

        // Failing "api/orvane" makes the second start's config fetch fail. The assert then shows
        // the earlier ConfApp was kept, not cleared.
        System.setProperty("standin.fail", "api/orvane");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(confApp.getBlockSource(), AppConfigHelper.getConfApp().getBlockSource());
    }

    /** The shared rules the screens rest on: first-run logic tests a missing setting for null. */
    @Test
    public void favouriteToggleAddsThenRemovesAndAMissingSettingIsNull() {
        // Runs before anything is written, and expects null rather than an empty string for a key
        // that was never set.
        assertNull(AppConfigHelper.getStringPref("radio_autoplay_options"));
        MediaItem item = new MediaItem("Artist", "", "id1", "Song", "");
        // toggleFavorite adds the item when its ID is absent and removes it when present, so two
        // calls leave no favourite.
        AppConfigHelper.toggleFavorite(item);
        assertNotNull(AppConfigHelper.getFavorite("id1"));
        AppConfigHelper.toggleFavorite(item);
        assertNull(AppConfigHelper.getFavorite("id1"));
    }
}
