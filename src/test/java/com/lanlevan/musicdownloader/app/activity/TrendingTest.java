/*
 * Robolectric tests that drive the trending screens and check playback, the row menus and
 * downloads. The @Before starts the app and its player service through PlaybackTest.startApp, taps
 * the trending button on MainActivity and builds TrendingActivity from the intent that tap
 * recorded. The open helper taps a country card, builds the detail screen from the resulting
 * intent and waits for its songs. The menu and choose helpers pick a row's popup entry, and
 * downloadRequests filters the recorded broadcasts. All tests share the one service, so queue and
 * player assertions read state that earlier steps in the same test have built up.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.texts;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.TestUtil.titleFollowsTheQueue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.service.PlaybackTest;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J11: Trending from MainActivity's entry, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTest {
    /**
     * The bound player service returned by startApp; tests read its queue, its current state and
     * its ExoPlayer from here.
     */
    private AudioPlayerService service;
    /**
     * The country list screen; its recyclerView holds one card per country, in the order the
     * server returns them.
     */
    private TrendingActivity trending;

    @Before
    public void openTrending() {
        // Must run before any activity is built: it waits for the app config and registers the
        // service binder, so the screens find data and a service to bind.
        service = PlaybackTest.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_trending).performClick();
        // getNextStartedActivity hands back the intent the click recorded, so the activity gets
        // exactly the extras MainActivity put in it.
        trending = Robolectric.buildActivity(TrendingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The last country screen opened. */
    private ActivityController<TrendingdetailActivity> detail;

    /** Opens the country's card and waits for its songs. */
    private TrendingdetailActivity open(String name) {
        // The card is found by its position among the visible children's names; if the name is
        // absent, indexOf gives -1, getChildAt(-1) returns null and the click throws.
        List<String> names = texts(trending.recyclerView, R.id.tv_name);
        trending.recyclerView.getChildAt(names.indexOf(name)).performClick();
        Intent intent = shadowOf(trending).getNextStartedActivity();
        // Checks that the card passes its Country parcelable under "trending_country" before the
        // detail screen is built from that intent.
        assertEquals(name, ((Country) intent.getParcelableExtra("trending_country")).getName());
        // The controller is kept in the field so that a test can later pause and stop this screen
        // while it opens another one.
        detail = Robolectric.buildActivity(TrendingdetailActivity.class, intent).setup();
        // The detail adapter is only assigned once the songs have loaded asynchronously, so
        // waitFor polls for it instead of reading the list straight away.
        waitFor(() -> detail.get().adapter != null);
        return detail.get();
    }

    /**
     * Taps the row's more icon and returns the most recent popup Robolectric recorded, so it must
     * be called just before the menu is used.
     */
    private static PopupMenu menu(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.iv_more).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int id) {
        // The shadow's stored listener is called directly with the item found by id, and the main
        // looper is then drained so that any posted toasts or broadcasts have run before the
        // assertions.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric keeps every broadcast sent since the test began, so the count is cumulative; a
     * second download tap would show up as a second entry.
     */
    private static List<Intent> downloadRequests() {
        List<Intent> requests = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("start_download_file_mp3downloader_waptrick".equals(sent.getAction())) {
                requests.add(sent);
            }
        }
        return requests;
    }

    @Test
    public void countryCardOpensItsTrendingSongsAndARowPlaysThem() {
        // The cards appear in the server's order, and this test checks all five before opening
        // France.
        assertEquals(List.of("United States", "United Kingdom", "France", "India", "Brazil"), texts(trending.recyclerView, R.id.tv_name));
        TrendingdetailActivity france = open("France");
        assertEquals("Trending in France", france.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Blue Tram at Midnight", "Velvet Staircase", "Rue des Lanternes"), texts(france.recyclerView, R.id.tv_title));

        // Child 1 is the second row, "Velvet Staircase", so the toast, the service title and the
        // screen title must all name it.
        france.recyclerView.getChildAt(1).performClick();
        assertEquals("Playing.. Velvet Staircase", ShadowToast.getTextOfLatestToast());
        // Checked before the song can end and the queue move on.
        assertEquals("Velvet Staircase", service.getTitleSongNowPlaying());
        assertEquals("Velvet Staircase", france.songTitleText.getText().toString());
        Player player = service.getPlayer();
        // Buffering runs asynchronously, so the test polls until the player is both ready and
        // playing.
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY && player.isPlaying());
        // Tapping a row queues the whole country list of three songs, not just the song that was
        // tapped.
        assertEquals(3, service.currentSongList().size());
        assertEquals("trending", service.getCurrentState());
        assertEquals(View.VISIBLE, france.playerView.getVisibility());
    }

    @Test
    public void aLeftCountryLeavesThePlayerAndTheOpenOnesTitleFollowsTheSong() {
        open("France").recyclerView.getChildAt(1).performClick();
        waitFor(() -> service.getPlayer().isPlaying());
        // Pausing and stopping France leaves the player running, so the Brazil screen opens while
        // France's song is still playing.
        detail.pause().stop();
        TrendingdetailActivity brazil = open("Brazil");
        // The check is built before the tap and run after it, so it sees the title change that
        // Brazil's first row causes.
        Runnable titleFollows = titleFollowsTheQueue(service, brazil.songTitleText);
        brazil.recyclerView.getChildAt(0).performClick();
        titleFollows.run();
    }

    @Test
    public void rowMenuFavouritesAddsToPlaylistAndQueueAndOpensLyrics() {
        TrendingdetailActivity india = open("India");
        assertEquals(List.of("Monsoon Letters", "Saffron Skyline", "Tea Garden Dreams", "River of Kites"), texts(india.recyclerView, R.id.tv_title));

        // Favouriting row 1 stores it by media id; choosing the same entry again below toggles it
        // off.
        choose(menu(india.recyclerView, 1), R.id.action_favorite);
        assertNotNull(AppConfigHelper.getFavorite(india.adapter.items.get(1).getMediaId()));
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
        PopupMenu again = menu(india.recyclerView, 1);
        // Item 0 of the menu is the favourite entry, and its title switches to the remove_favorite
        // string once the song is stored.
        assertEquals(india.getString(R.string.remove_favorite), again.getMenu().getItem(0).getTitle().toString());
        choose(again, R.id.action_favorite);
        assertNull(AppConfigHelper.getFavorite(india.adapter.items.get(1).getMediaId()));

        choose(menu(india.recyclerView, 2), R.id.action_add_to_queue);
        // Queueing appends to the end, so the last entry of the service list must be row 2's song.
        assertEquals("Tea Garden Dreams", service.currentSongList().get(service.currentSongList().size() - 1).getTitle());

        // The playlist has to exist before the sheet opens, so that the sheet lists it with a
        // count of 0.
        AppConfigHelper.createPlaylist("Evening");
        choose(menu(india.recyclerView, 3), R.id.action_playlist);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView playlists = sheet.findViewById(R.id.recyclerView);
        assertEquals(List.of("Evening (0)"), texts(playlists, android.R.id.text1));
        // Tapping the playlist row adds row 3, "River of Kites", as its first item.
        playlists.getChildAt(0).performClick();
        assertEquals("River of Kites", AppConfigHelper.getPlaylists().get(0).getPlaylistItems().get(0).getMediaItem().getTitle());

        // The lyric entry starts LyricActivity with the song title as its search keyword.
        choose(menu(india.recyclerView, 0), R.id.action_lyric);
        Intent lyric = shadowOf(india).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), lyric.getComponent().getClassName());
        assertEquals("Monsoon Letters", lyric.getStringExtra("keyword"));
    }

    @Test
    public void downloadAsksForTheStoragePermissionThenSavesTheSongOnce() {
        TrendingdetailActivity uk = open("United Kingdom");
        assertEquals(List.of("Copper Kettle Morning", "Hills of Ashcombe", "Lantern in the Rain", "Rust and Thunder"), texts(uk.recyclerView, R.id.tv_title));
        // With no storage permission granted, tapping the download icon shows an explanation
        // dialog instead of sending a request.
        row(uk.recyclerView, 2).findViewById(R.id.iv_download).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enable file permission", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A single request asks for both the read and the write permission.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(uk).getLastRequestedPermission().requestedPermissions);
        assertTrue(downloadRequests().isEmpty());

        // Only the write permission is granted; DownloadService is created before the second tap,
        // and the test then waits until AppConfigHelper records the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildService(DownloadService.class).create();
        row(uk.recyclerView, 2).findViewById(R.id.iv_download).performClick();
        String id = uk.adapter.items.get(2).getMediaId();
        waitFor(() -> AppConfigHelper.getDownload(id) != null);
        MediaItem handed = downloadRequests().get(0).getParcelableExtra("media_item");
        assertEquals("Lantern in the Rain", handed.getTitle());
        // The song handed over is marked for fast download, and its fast link carries a quality
        // parameter.
        assertTrue(handed.isFastDl() && handed.getDownloadLinkFast().contains("quality="));

        // Bound again, the row knows its download: a second tap only says so.
        uk.adapter.notifyDataSetChanged();
        row(uk.recyclerView, 2).findViewById(R.id.iv_download).performClick();
        assertEquals("Lantern in the Rain is already downloaded.", ShadowToast.getTextOfLatestToast());
        // The list is cumulative, so a size of 1 proves the second tap sent no new request.
        assertEquals(1, downloadRequests().size());
    }
}
