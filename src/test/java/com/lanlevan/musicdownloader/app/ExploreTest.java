/*
 * Walks the explore flow from MainActivity's explore button into BrowseActivity, then into the
 * playlist, album and artist screens, against StandInServer's answers. Robolectric only records
 * started activities, so start() checks that the recorded intent names the expected screen and
 * builds it from that intent. Tests then poll the grid titles until data arrives. Clicks pick
 * tiles by title, so the checks follow the server's order and names. The failure test sets
 * "standin.fail" and clears it in a finally, so later tests see a working server.
 */
package com.lanlevan.musicdownloader.app;

import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.texts;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.BrowseActivity;
import com.lanlevan.musicdownloader.app.activity.BrowsealbumplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.google.gson.Gson;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ui.adapter.ExploreAdapter;
import app.ui.adapter.ExploreClickListener;
import standin.StandInServer;

/** Explore from MainActivity's entry, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    /**
     * The explore grid, opened afresh by openExplore before each test.
     */
    private BrowseActivity browse;

    @Before
    public void openExplore() {
        StandInServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The explore click waits until both start-up answers are stored, so every test opens
        // explore under the same conditions.
        waitFor(() -> AppConfigHelper.getIpResponse() != null && AppConfigHelper.getConfApp() != null);
        main.findViewById(R.id.btn_explore).performClick();
        browse = (BrowseActivity) start(main, BrowseActivity.class);
        // Twelve tiles make the full grid. Waiting for that exact count keeps assertions off a
        // half-filled grid.
        waitFor(() -> titles(browse.recyclerView).size() == 12);
    }

    @Test
    public void genreTileOpensItsPlaylists() {
        assertEquals(List.of("Pop", "Rock", "Jazz", "Albums", "Chill", "Focus", "Folk", "Acoustic",
                "Solo Artists", "Bands", "Top Songs United States", "Global Top 10"), titles(browse.recyclerView));
        click(browse.recyclerView, "Focus");
        // The clicked tile is saved as text in the "explore_item" preference, and the quoted value
        // "focus" must appear in it.
        assertTrue(AppConfigHelper.getStringPref("explore_item").contains("\"focus\""));
        BrowseplaylistActivity playlists = (BrowseplaylistActivity) start(browse, BrowseplaylistActivity.class);
        waitFor(() -> titles(playlists.recyclerView).size() > 0);
        assertEquals(List.of("Focus Flow"), titles(playlists.recyclerView));
        // The title is the tile name followed by "Playlists".
        assertEquals("Focus Playlists", playlists.toolbar.getTitle().toString());

        click(playlists.recyclerView, "Focus Flow");
        Intent songs = shadowOf(playlists).getNextStartedActivity();
        // Compared by class name, so the test needs no reference to that screen's class.
        assertEquals("com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity", songs.getComponent().getClassName());
        assertEquals("pl-focus-flow", ((ExploreItem) songs.getParcelableExtra("playlist")).getId());
        // The genre tile travels along as parentExploreItem.
        assertEquals("focus", ((ExploreItem) songs.getParcelableExtra("parentExploreItem")).getId());
    }

    @Test
    public void albumsTileOpensTheAlbums() {
        click(browse.recyclerView, "Albums");
        BrowsealbumplaylistActivity albums = (BrowsealbumplaylistActivity) start(browse, BrowsealbumplaylistActivity.class);
        waitFor(() -> titles(albums.recyclerView).size() > 0);
        assertEquals(List.of("Harborlight", "Tram Stories", "Ashcombe Sessions", "Gravel and Neon", "Orbit Heart",
                "Monsoon Letters"), titles(albums.recyclerView));

        click(albums.recyclerView, "Tram Stories");
        Intent songs = shadowOf(albums).getNextStartedActivity();
        assertEquals("com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity", songs.getComponent().getClassName());
        assertEquals("al2", ((AlbumItem) songs.getParcelableExtra("album_playlist")).getId());
        // The parent passed on is the Albums tile, whose ID is "99999".
        assertEquals("99999", ((ExploreItem) songs.getParcelableExtra("parentExploreItem")).getId());
    }

    @Test
    public void artistCategoryOpensItsArtists() {
        click(browse.recyclerView, "Bands");
        BrowseplaylistActivity artists = (BrowseplaylistActivity) start(browse, BrowseplaylistActivity.class);
        waitFor(() -> titles(artists.recyclerView).size() > 0);
        assertEquals(List.of("The Copper Foxes", "Orbitell"), titles(artists.recyclerView));
        // Artist categories get the suffix "Artists" rather than "Playlists".
        assertEquals("Bands Artists", artists.toolbar.getTitle().toString());

        click(artists.recyclerView, "Orbitell");
        Intent artist = shadowOf(artists).getNextStartedActivity();
        assertEquals("com.lanlevan.musicdownloader.app.activity.ArtistActivity", artist.getComponent().getClassName());
        assertEquals("ar5", ((ExploreItem) artist.getParcelableExtra("artist")).getId());
        // The artist screen's parent key is "parentExploreIntent", not the "parentExploreItem"
        // used for playlist songs.
        assertEquals("cat-bands", ((ExploreItem) artist.getParcelableExtra("parentExploreIntent")).getId());
    }

    @Test
    public void typeTheCodeDoesNotLoadOpensAnEmptyGrid() {
        // A tile type the explore code does not load, built from JSON so no server answer is
        // needed.
        ExploreItem moods = new Gson().fromJson("{\"id\":\"m1\",\"title\":\"Moods\",\"type\":\"jx-mood-explore\"}", ExploreItem.class);
        // The listener is called directly, with an adapter holding just this one tile.
        new ExploreClickListener(new ExploreAdapter(browse, List.of(moods)), moods).onClick(null);
        // Nothing is saved for such a type, yet the playlists screen is still started.
        assertNull(AppConfigHelper.getStringPref("explore_item"));
        BrowseplaylistActivity playlists = (BrowseplaylistActivity) start(browse, BrowseplaylistActivity.class);
        // Idles for a second of real time so any late load would have arrived, and the grid still
        // has no adapter.
        idleFor(1000);
        assertEquals("Please wait..", playlists.noDataText.getText().toString());
        assertNull(playlists.recyclerView.getAdapter());
    }

    @Test
    public void playlistsWithoutAGenreOpenAndSaySoWhileAdsAreOn() {
        // Started with no genre extra at all.
        BrowseplaylistActivity playlists = Robolectric.buildActivity(BrowseplaylistActivity.class,
                new Intent(browse, BrowseplaylistActivity.class)).setup().get();
        assertEquals("Playlists", playlists.toolbar.getTitle().toString());
        // With no genre, the screen falls back to the plain "Playlists" title and shows a toast.
        assertEquals("No data for now, try again! \ud83d\ude25", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCategoriesShowRetryAndRefreshReloads() {
        // Fails all three category requests the grid is built from.
        System.setProperty("standin.fail", "api/orvane/genres,api/orvane/artistsjx,api/orvane/chartsjx");
        // The finally clears the property even when an assert fails, so the refresh below gets
        // answers.
        try {
            browse.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
            // Waits for the message first, then idles a second more to show no late tiles appear.
            waitFor(() -> browse.noDataText.getText().toString().startsWith("No data"));
            idleFor(1000);
            assertEquals(0, titles(browse.recyclerView).size());
        } finally {
            System.clearProperty("standin.fail");
        }
        // With the server answering again, a second refresh must fill all twelve tiles and hide
        // the message.
        browse.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        waitFor(() -> titles(browse.recyclerView).size() == 12);
        assertEquals(View.GONE, browse.noDataText.getVisibility());
    }

    private static Activity start(Activity from, Class<? extends Activity> screen) {
        // Returns null if no activity was started, so the next line then throws, and it fails if a
        // different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The tile titles of the grid. */
    private static List<String> titles(RecyclerView recyclerView) {
        return texts(recyclerView, R.id.tv_name);
    }

    private static void click(RecyclerView recyclerView, String title) {
        // indexOf gives -1 for a missing title, and the assert then reports that title instead of
        // clicking a wrong row.
        int index = titles(recyclerView).indexOf(title);
        assertTrue(title, index >= 0);
        row(recyclerView, index).performClick();
    }

    private static void idleFor(long millis) {
        // Uses real time rather than the looper clock: requests finish on other threads, so the
        // main looper is drained every 10 ms until the deadline, at least once even for zero.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test with an unchecked exception rather than being
                // swallowed.
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
