/*
 * Tests the artist page reached from Explore's Bands tile. It runs through a BrowseSongsTest
 * instance, which owns the running app, the bound AudioPlayerService and the log of played titles.
 * Every test starts from openArtist, which waits for the page's song adapter. The tests then tap
 * chips, rows or the play button and wait on played titles or on adapter swaps, and tearDown
 * clears any failure setting a test made.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.activity.BrowseSongsTest.next;
import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ui.adapter.AlbumAdapter;

/** The artist page, opened from Explore's Bands category: Orbitell. */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {
    /**
     * The artist's songs in All-songs order. Top songs are expected to be the first three of
     * these, and the one album is expected to contain all four.
     */
    static final List<String> ALL = List.of("Satellite Samba", "Moonlit Carnival", "Orbit Heart", "Starlight Avenue");
    /**
     * A plain instance that JUnit does not run. Its setUp and tearDown are called by hand so this
     * class reuses that class's fixtures and helpers.
     */
    BrowseSongsTest app = new BrowseSongsTest();
    ArtistActivity artist;

    @Before
    public void openArtist() {
        app.setUp();
        artist = (ArtistActivity) app.open("Bands", "Orbitell");
        // The page loads its songs asynchronously, and songAdapter stays null until that answer
        // has been bound.
        waitFor(() -> artist.songAdapter != null);
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    String text(int id) {
        return ((TextView) artist.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheArtistAndAllSongsFirstAndTheChipsSwitchToTopSongsAndBack() {
        assertEquals("Orbitell - Artist", text(R.id.tv_title_toolbar));
        assertEquals("Orbitell", text(R.id.tv_title));
        assertEquals("Bands", text(R.id.tv_album));
        assertEquals(ALL, texts(artist.recyclerView, R.id.tv_title));

        artist.popularChip.performClick();
        // An identity check: once the top songs arrive, the adapter must hold the very
        // popularSongs list object.
        waitFor(() -> artist.songAdapter.items == artist.popularSongs);
        assertEquals(ALL.subList(0, 3), texts(artist.recyclerView, R.id.tv_title));
        artist.allSongsChip.performClick();
        // No wait here, because switching back is expected to rebind the already loaded songs at
        // once.
        assertEquals(ALL, texts(artist.recyclerView, R.id.tv_title));
    }

    @Test
    public void albumsChipShowsTheAlbumsAndAnAlbumOpensItsSongs() {
        artist.albumsChip.performClick();
        // The albums answer arrives later and replaces the song adapter with an AlbumAdapter.
        waitFor(() -> artist.recyclerView.getAdapter() instanceof AlbumAdapter);
        assertEquals(List.of("Orbit Heart"), texts(artist.recyclerView, R.id.tv_name));

        row(artist.recyclerView, 0).performClick();
        // The album row starts a new screen, which next builds from the intent the page recorded.
        BrowseplaylistsongsActivity songs = (BrowseplaylistsongsActivity) next(artist);
        waitFor(() -> songs.songsAdapter != null);
        assertEquals("Orbit Heart Albums", songs.toolbar.getTitle().toString());
        assertEquals(ALL, texts(songs.recyclerView, R.id.tv_title));
    }

    @Test
    public void aSongPlaysFromThePageAndThePlayButtonPlaysTheList() {
        row(artist.recyclerView, 2).performClick();
        app.waitUntilPlaying("Orbit Heart");
        // The media id must match row 2's song. The service state reported after playing from this
        // page is elsesupport, where the playlist screen reports ysupport.
        assertEquals("GT94L8E5mGx", artist.allSongs.get(2).getMediaId());
        assertEquals("elsesupport", app.service.getCurrentState());

        artist.playButton.performClick();
        app.waitUntilPlaying("Satellite Samba");
    }

    @Test
    public void aRowDownloadAsksForTheStoragePermissionFirst() {
        BrowseSongsTest.downloadAsksForThePermissionFirst(artist, artist.recyclerView, 2);
        assertEquals("Orbit Heart", AppConfigHelper.getDownloads().get(0).getMediaItem().getTitle());
    }

    @Test
    public void aFailedVideoLookupFallsBackToTheSongApi() {
        // Makes the video results request fail. The song must still play through another lookup,
        // and no error dialog may be left showing.
        System.setProperty("standin.fail", "yt/results");
        row(artist.recyclerView, 3).performClick();
        app.waitUntilPlaying("Starlight Avenue");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user leaves the page (paused, or also stopped and destroyed) and comes back, or not. */
    void leave(boolean andClose) {
        // Drives the lifecycle by hand on the already built page. The final idle runs the
        // callbacks that were posted during it.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(artist);
        if (andClose) {
            instrumentation.callActivityOnStop(artist);
            instrumentation.callActivityOnDestroy(artist);
        } else {
            instrumentation.callActivityOnResume(artist);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSongTappedWhileTheServiceIsAwayIsNotReplayedOnReturn() {
        // The tap comes while the connection is dropped, yet the song must still play. After the
        // test pauses the player, pausing and resuming the page must not send that play again, so
        // playWhenReady stays false.
        artist.onServiceDisconnected(null);
        row(artist.recyclerView, 2).performClick();
        app.waitUntilPlaying("Orbit Heart");
        app.service.getPlayer().pause();

        leave(false);
        assertFalse(app.service.getPlayer().getPlayWhenReady());
    }

    @Test
    public void aClosedPageNoLongerFollowsThePlayer() {
        row(artist.recyclerView, 2).performClick();
        app.waitUntilPlaying("Orbit Heart");

        leave(true);
        app.service.getPlayer().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // A destroyed page must not react when the player stops, so its mini-player text does not
        // switch to the idle message.
        assertNotEquals("Player is idle. Try to play a song!", artist.nowPlayingText.getText().toString());
    }

    @Test
    public void aDownloadAfterAnEarlierDenialStillAsksForThePermission() {
        // Both storage permissions are marked as denied before. The dialog's positive button must
        // still request them with code 124 rather than skip the request.
        shadowOf(artist.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(artist.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        row(artist.recyclerView, 2).findViewById(R.id.iv_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(124, shadowOf(artist).getLastRequestedPermission().requestCode);
    }
}
