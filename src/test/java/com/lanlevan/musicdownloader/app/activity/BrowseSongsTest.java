/*
 * Drives the app from MainActivity's Explore, through category tiles, to
 * BrowseplaylistsongsActivity against StandInServer, and checks listings, playback, refresh,
 * downloads and lifecycle. setUp creates AudioPlayerService directly and registers its binder, so
 * every screen that binds to the service gets this instance. A listener logs each title that
 * starts playing into played, which waitUntilPlaying polls. No activity is really started: next
 * reads the intent a screen recorded and builds the target with Robolectric. ArtistTest reuses an
 * instance of this class for the same fixtures.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.texts;
import static com.lanlevan.musicdownloader.app.TestUtil.text;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.TestUtil.titleFollowsTheQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.PlaybackTest;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import androidx.appcompat.app.AlertDialog;
import standin.StandInServer;

/** A playlist's, chart's, album's or notification's songs, reached from MainActivity's Explore. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSongsTest {
    MainActivity main;
    /**
     * Created here, not started by a screen; screens reach it only through the binder registered
     * in setUp.
     */
    AudioPlayerService service;
    /** The songs heard playing, in order. */
    List<String> played = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the home's configuration and IP answers, so every test begins after both have
        // arrived.
        waitFor(() -> AppConfigHelper.getConfApp() != null && AppConfigHelper.getIpResponse() != null);
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Binding to AudioPlayerService now connects to this very instance's binder; without this
        // registration Robolectric would deliver no connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        service.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Only changes into playing are logged, so a song that pauses and resumes appears
                // more than once.
                if (isPlaying) {
                    played.add(service.getTitleSongNowPlaying());
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Some tests set standin.fail to name request paths that should fail. System properties
        // outlive a test, so it is cleared here and does not leak into the next one.
        System.clearProperty("standin.fail");
    }

    /** Explore, then the tiles of the given titles, up to the songs screen. */
    BrowseplaylistsongsActivity explore(String... tiles) {
        BrowseplaylistsongsActivity songs = (BrowseplaylistsongsActivity) open(tiles);
        waitFor(() -> songs.songsAdapter != null);
        return songs;
    }

    /** Explore, then the tiles of the given titles: the screen the last one opens. */
    Activity open(String... tiles) {
        // Each tile is found by its visible name once the grid's data has arrived, so the order of
        // tiles in the answers does not matter. The intent from each tap builds the next screen.
        main.findViewById(R.id.btn_explore).performClick();
        Activity screen = next(main);
        for (String tile : tiles) {
            RecyclerView grid = screen.findViewById(R.id.recyclerView);
            // Polls, because the grid is filled from a network answer after its screen has been
            // built.
            waitFor(() -> texts(grid, R.id.tv_name).contains(tile));
            row(grid, texts(grid, R.id.tv_name).indexOf(tile)).performClick();
            screen = next(screen);
        }
        return screen;
    }

    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A raw Class cast, since classOf returns Class<?>; setup runs create, start and resume.
        // If the screen started nothing, the intent is null and classOf throws a
        // NullPointerException.
        return (Activity) Robolectric.buildActivity((Class) classOf(intent), intent).setup().get();
    }

    static Class<?> classOf(Intent intent) {
        try {
            // Works only for explicit intents, because the target class is taken from the intent's
            // component name.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    void waitUntilPlaying(String title) {
        // Also matches an earlier play of the same title, since played is never cleared within a
        // test.
        waitFor(() -> played.contains(title));
    }

    @Test
    public void playlistListsItsSongsAndASongPlays() {
        BrowseplaylistsongsActivity songs = explore("Focus", "Focus Flow");
        assertEquals("Focus Flow Playlist", songs.toolbar.getTitle().toString());
        assertEquals(List.of("Velvet Staircase", "Glass Orchard", "River of Kites", "The Weaving Loom"), texts(songs.recyclerView, R.id.tv_title));
        assertEquals(View.GONE, songs.noDataText.getVisibility());

        row(songs.recyclerView, 1).performClick();
        waitUntilPlaying("Glass Orchard");
        // The service's queue starts at the tapped song, and its media id equals that of the
        // screen's row 1.
        assertEquals("3KZhOGjvb9w", service.currentSongList().get(0).getMediaId());
        assertEquals("3KZhOGjvb9w", songs.songs.get(1).getMediaId());
        assertEquals("ysupport", service.getCurrentState());
    }

    @Test
    public void chartListsItsSongsRefreshReloadsAndDownloadAllHandsThemOn() {
        BrowseplaylistsongsActivity songs = explore("Global Top 10");
        assertEquals("Global Top 10 Playlist", songs.toolbar.getTitle().toString());
        List<String> titles = texts(songs.recyclerView, R.id.tv_title);
        // The chart must list exactly ten songs; its first title is checked as well.
        assertEquals(10, titles.size());
        assertEquals("Satellite Samba", titles.get(0));

        songs.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Refresh reloads from the server. The wait is on the count coming back to 10, because the
        // old rows are taken off first, as aScrollRightAfterARefreshThatFailsFindsNoRows checks.
        waitFor(() -> songs.recyclerView.getAdapter() != null && songs.recyclerView.getAdapter().getItemCount() == 10);
        assertEquals(titles, texts(songs.recyclerView, R.id.tv_title));

        songs.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        // Download-all starts BulkdownloaderActivity with the whole list as parcelables and the
        // source tag explore_playlist. The last item is compared to show that all ten were handed
        // on in order.
        Intent bulk = shadowOf(songs).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), bulk.getComponent().getClassName());
        assertEquals("explore_playlist", bulk.getStringExtra("source_download"));
        List<MediaItem> handed = bulk.getParcelableArrayListExtra("media_list");
        assertEquals(titles.get(9), handed.get(9).getTitle());
    }

    @Test
    public void albumListsItsSongs() {
        BrowseplaylistsongsActivity songs = explore("Albums", "Tram Stories");
        assertEquals("Tram Stories Albums", songs.toolbar.getTitle().toString());
        assertEquals(List.of("Blue Tram at Midnight", "Velvet Staircase", "Rue des Lanternes", "Slow Coffee Waltz"), texts(songs.recyclerView, R.id.tv_title));
    }

    @Test
    public void notificationModeListsTheMixAndPlaysFromIt() {
        BrowseplaylistsongsActivity songs = quietHarborMix();
        assertEquals("Quiet Harbor Mixed", songs.toolbar.getTitle().toString());
        Set<String> mix = Set.of("Harborlight Avenue", "Paper Moon Parade", "Glass Orchard", "Satellite Samba", "Moonlit Carnival", "Orbit Heart");
        // The mix loads after the screen is built. It is compared as a set because this test does
        // not fix the order of its rows.
        waitFor(() -> songs.recyclerView.getAdapter() != null && songs.recyclerView.getAdapter().getItemCount() == 6);
        assertEquals(mix, Set.copyOf(texts(songs.recyclerView, R.id.tv_title)));

        // Read before the tap, so the wait uses whatever song row 2 holds.
        String title = texts(songs.recyclerView, R.id.tv_title).get(2);
        row(songs.recyclerView, 2).performClick();
        waitUntilPlaying(title);
    }

    @Test
    public void aFailedVideoLookupFallsBackToTheSongApiAndNothingFoundSaysSo() {
        BrowseplaylistsongsActivity songs = explore("Focus", "Focus Flow");
        // With the video results lookup failing, the tap must fall back to the song API and still
        // play.
        System.setProperty("standin.fail", "yt/results");
        row(songs.recyclerView, 2).performClick();
        waitUntilPlaying("River of Kites");

        // Comma-separated: now both lookups fail, so nothing plays and a toast says so. Played
        // still holding only the earlier song proves the second tap started nothing.
        System.setProperty("standin.fail", "yt/results,api/orvane/song");
        row(songs.recyclerView, 0).performClick();
        waitFor(() -> "Data is not found. \ud83d\ude25 \nTry again on another song".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("River of Kites"), played);
    }

    @Test
    public void sequentialAutoplayQueuesTheSongsAfterTheTappedOne() {
        BrowseplaylistsongsActivity songs = explore("Focus", "Focus Flow");
        songs.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) dialog.findViewById(R.id.spinner_autoplay_preferences)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Sequential", AppConfigHelper.getStringPref("radio_autoplay_options"));

        // Registered before the tap, so its listener sees the queue's first transition.
        Runnable titleFollows = titleFollowsTheQueue(service, songs.titleText);
        row(songs.recyclerView, 1).performClick();
        // Sequential autoplay queues the tapped song and the songs after it. The list has four
        // songs, so tapping row 1 gives a queue of three.
        waitFor(() -> service.currentSongList().size() == 3);
        List<String> queue = new ArrayList<>();
        for (MediaItem item : service.currentSongList()) {
            queue.add(item.getTitle());
        }
        assertEquals("Glass Orchard", queue.get(0));
        // The two following songs are compared as a set, so their order in the queue is not
        // checked.
        assertEquals(Set.of("River of Kites", "The Weaving Loom"), Set.copyOf(queue.subList(1, 3)));
        titleFollows.run();
    }

    /**
     * Without the storage permission a row's download asks for it (request 124); granted, the same
     * tap downloads the song.
     */
    static void downloadAsksForThePermissionFirst(Activity screen, RecyclerView list, int position) {
        // First tap: without the permission a dialog titled Enable file permission appears. Its
        // positive button requests the permission with code 124.
        row(list, position).findViewById(R.id.iv_download).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enable file permission", text(ask.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(124, shadowOf(screen).getLastRequestedPermission().requestCode);

        // Grants only WRITE_EXTERNAL_STORAGE and creates DownloadService before the second tap,
        // which must then save the song.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildService(DownloadService.class).create();
        row(list, position).findViewById(R.id.iv_download).performClick();
        // Exactly one download is expected, so index 0 here and in the callers is the song just
        // tapped; AppConfigHelper's download list must start empty. The file must hold more than
        // 1000 bytes.
        waitFor(() -> AppConfigHelper.getDownloads().size() == 1);
        assertTrue(new File(AppConfigHelper.getDownloads().get(0).getFilePath()).length() > 1000);
    }

    @Test
    public void aRowDownloadAsksForTheStoragePermissionFirst() {
        BrowseplaylistsongsActivity songs = explore("Focus", "Focus Flow");
        downloadAsksForThePermissionFirst(songs, songs.recyclerView, 1);
        assertEquals("Glass Orchard", AppConfigHelper.getDownloads().get(0).getMediaItem().getTitle());
    }

    /** Refresh takes the old rows off at once: a scroll before the (failing) reload answers binds none. */
    @Test
    public void aScrollRightAfterARefreshThatFailsFindsNoRows() {
        BrowseplaylistsongsActivity songs = explore("Global Top 10");
        // Rows must be attached first, so that the count of zero afterwards is a real change.
        waitFor(() -> songs.recyclerView.getChildCount() > 0);
        System.setProperty("standin.fail", "api/orvane/chartjx");
        songs.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Scrolls before the failing reload has answered; the old rows are already gone, so
        // nothing gets bound.
        songs.recyclerView.scrollBy(0, 3000);
        assertEquals(0, songs.recyclerView.getChildCount());
        // The failed reload ends with the No data message and an adapter holding no items.
        waitFor(() -> songs.noDataText.getText().toString().startsWith("No data"));
        assertEquals(0, songs.recyclerView.getAdapter().getItemCount());
    }

    /** A play asked for while the service is away starts once it connects, and not again on return. */
    @Test
    public void aPlayQueuedUntilTheServiceConnectsIsNotRepeatedOnReturn() {
        // Kept as a controller so the test can pause and resume this very screen.
        ActivityController<BrowseplaylistsongsActivity> screen = focusFlow();
        BrowseplaylistsongsActivity songs = screen.get();
        // The tap's play waits while the connection is dropped, and it must still start. After the
        // player is paused, pausing and resuming the screen must not play the song again.
        songs.onServiceDisconnected(null);
        row(songs.recyclerView, 1).performClick();
        waitUntilPlaying("Glass Orchard");
        service.getPlayer().pause();
        screen.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(service.getPlayer().getPlayWhenReady());
    }

    /** A left screen's mini-player no longer follows the songs that play. */
    @Test
    public void aLeftScreenNoLongerFollowsThePlayer() {
        ActivityController<BrowseplaylistsongsActivity> screen = focusFlow();
        BrowseplaylistsongsActivity songs = screen.get();
        row(songs.recyclerView, 1).performClick();
        waitUntilPlaying("Glass Orchard");
        screen.pause().stop().destroy();
        // Plays a new one-song list straight on the service. The destroyed screen's title must not
        // pick up Copper.
        service.getplayerInstance(new ArrayList<>(List.of(PlaybackTest.song("CobzSWOvcDh", "Copper"))), 0, "player");
        waitUntilPlaying("Copper");
        assertFalse(songs.titleText.getText().toString().contains("Copper"));
    }

    /** The Focus Flow songs screen, under a controller, its list loaded. */
    ActivityController<BrowseplaylistsongsActivity> focusFlow() {
        // The same navigation as explore, except that the songs screen is built here under a
        // controller instead of through next.
        Activity focus = open("Focus");
        RecyclerView grid = focus.findViewById(R.id.recyclerView);
        waitFor(() -> texts(grid, R.id.tv_name).contains("Focus Flow"));
        row(grid, texts(grid, R.id.tv_name).indexOf("Focus Flow")).performClick();
        ActivityController<BrowseplaylistsongsActivity> screen = Robolectric.buildActivity(
                BrowseplaylistsongsActivity.class, shadowOf(focus).getNextStartedActivity()).setup();
        waitFor(() -> screen.get().songsAdapter != null);
        return screen;
    }

    /** A song's track link holds its title encoded, from a playlist row and from a notification's mix. */
    @Test
    public void trackLinksCarryTheTitleEncoded() {
        BrowseplaylistsongsActivity songs = explore("Focus", "Focus Flow");
        // Favoriting row 1 sets currentMediaItem and stores the song as a favorite, whose saved
        // track link must carry the title.
        songs.onSongAction(new ArrayList<>(songs.songs), 1, "favorite");
        waitFor(() -> songs.currentMediaItem != null);
        assertTitleIn(AppConfigHelper.getFavorite(songs.currentMediaItem.getMediaId()).getMediaItem());

        BrowseplaylistsongsActivity mix = quietHarborMix();
        // Waits for all six mix songs before it checks every link.
        waitFor(() -> mix.songs.size() == 6);
        for (MediaItem song : mix.songs) {
            assertTitleIn(song);
        }
    }

    /** The songs screen that a "Quiet Harbor" reminder opens. */
    BrowseplaylistsongsActivity quietHarborMix() {
        // Built like a reminder's payload. Its message Quiet Harbor becomes the toolbar title
        // Quiet Harbor Mixed.
        NotificationItem item = new NotificationItem();
        item.title = "New mix";
        item.message = "Quiet Harbor";
        item.data = "dRF1dAWdej7";
        // Opened directly with the item under notificationItemIntent, the same extra that
        // NotificationActivity's row tap sends.
        Intent intent = new Intent(main, BrowseplaylistsongsActivity.class).putExtra("notificationItemIntent", item);
        return Robolectric.buildActivity(BrowseplaylistsongsActivity.class, intent).setup().get();
    }

    static void assertTitleIn(MediaItem song) {
        // URI.create throws on any illegal character, so the link must be fully encoded. The title
        // query parameter, decoded by Uri, must then equal the song's title.
        URI.create(song.getTrackUrl());
        assertEquals(song.getTitle(), Uri.parse(song.getTrackUrl()).getQueryParameter("title"));
    }
}
