/*
 * Robolectric tests for the search screen, opened by submitting a query in the home screen's
 * search view, against a running AudioPlayerService. The tests check the status line in
 * noDataText, the result rows, and each chip's server, and they change stored prefs, the IP
 * response and the app config to switch region, block and main-search gates. The standin.fail
 * system property names the calls that fail, and tearDown clears it. Other tests cover playback
 * with autoplay, download, the popup menu actions, permissions, and whether a play tapped before
 * the service connects is replayed after reconnects.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.text;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.TestUtil.titleFollowsTheQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.PlaybackTest;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.After;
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
import java.util.Collections;
import java.util.List;

import app.ui.adapter.PlaylistChooserAdapter;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /** "Copper" names the five songs of The Copper Foxes and "Copper Kettle Morning": two result pages. */
    static final String[] COPPER = {"Copper Kettle Morning", "Gravel Road Anthem", "Neon Barn Dance", "Static Summer", "Rust and Thunder", "Highway Pennies"};
    /**
     * Set in setUp; the queue and the current state are read from it.
     */
    AudioPlayerService service;

    @Before
    public void setUp() {
        service = PlaybackTest.startApp();
    }

    @After
    public void tearDown() {
        // Clears the failure list so later tests search normally.
        System.clearProperty("standin.fail");
    }

    /** The query typed in the home screen's search box opens the search screen. */
    static SearchActivity search(String query) {
        // Returns a fully set-up screen for the query.
        return searchScreen(query).setup().get();
    }

    static ActivityController<SearchActivity> searchScreen(String query) {
        // Submitting in the home search view starts the search screen, and the captured intent
        // must carry the query extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SearchView) main.findViewById(R.id.searchView)).setQuery(query, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(query, intent.getStringExtra("query"));
        return Robolectric.buildActivity(SearchActivity.class, intent);
    }

    static ArrayList<MediaItem> blueTram() {
        // A one-song list used to replace the queue from outside the search screen.
        return new ArrayList<>(Collections.singletonList(PlaybackTest.song("mzYFCdtr0TJ", "Blue Tram at Midnight")));
    }

    static SearchActivity searchWithAutoplay(String query, String autoplay) {
        // Storing an autoplay mode before opening skips the settings dialog that a first search
        // shows.
        AppConfigHelper.putStringPref("radio_autoplay_options", autoplay);
        return search(query);
    }

    static void waitForStatus(SearchActivity activity, String status) {
        // The same view shows both the found-count status and the no-data message, so tests wait
        // on its exact text.
        waitFor(() -> activity.noDataText.getText().toString().equals(status));
    }

    static String suggestion(SearchActivity activity, int position) {
        // Suggestions come back as cursor rows, and the name is read from the itemName column.
        Cursor cursor = (Cursor) activity.suggestionsAdapter.getItem(position);
        return cursor.getString(cursor.getColumnIndex("itemName"));
    }

    static String title(SearchActivity activity, int position) {
        return text(row(activity.resultsList, position), R.id.tv_title);
    }

    @Test
    public void firstSearchFromHomeShowsSettingsThenServerOneFollowingItsContinuation() {
        SearchActivity activity = search("Copper");
        // With no stored autoplay mode, the settings dialog appears and no results are listed yet.
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(settings.findViewById(R.id.spinner_autoplay_preferences));
        assertTrue(activity.server1Items.isEmpty());

        // Confirming the dialog stores the autoplay mode and only then starts the search.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppConfigHelper.getStringPref("radio_autoplay_options"));
        // Audio quality is for a premium user only; the stand-in's config answers unpaid.
        assertNull(AppConfigHelper.getStringPref("audio_quality"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Premium User only"));

        waitForStatus(activity, "Server 1: Found 6 items");
        // Server 1 lists the matches in COPPER order.
        for (int i = 0; i < COPPER.length; i++) {
            assertEquals(COPPER[i], title(activity, i));
        }
        // The track URL carries the media ID, the title with spaces as '+', and an ip parameter.
        assertTrue(activity.server1Items.get(0).getTrackUrl().contains("api/trackUrl?mediaId=CobzSWOvcDh&title=Copper+Kettle+Morning&ip="));
        assertEquals(View.VISIBLE, activity.bulkDownloadButton.getVisibility());

        // On a 1080x1920 window the rows show: the empty ad banner takes no room.
        View window = activity.getWindow().getDecorView();
        // An explicit measure and layout at a fixed size give the rows real heights to check.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // The ad view is visible but must leave room for the first result row to have a positive
        // height.
        assertTrue(activity.resultsList.getChildCount() > 0 && activity.resultsList.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void eachChipShowsItsOwnServersResults() {
        SearchActivity activity = searchWithAutoplay("Copper", "Sequential");
        waitForStatus(activity, "Server 1: Found 6 items");

        // Server 3 answers through getSearchFile4, whose stand-in orders the matches rotated by 3.
        activity.chipServer3.performClick();
        // After a rotation by 3, row 0 is COPPER[3], Static Summer, and COPPER[0] moves to row 3.
        waitForStatus(activity, "Server 3: Found 6 items");
        assertEquals("Static Summer", title(activity, 0));
        assertEquals("Copper Kettle Morning", title(activity, 3));
        // Server 3 hides both the bulk-download and settings buttons.
        assertEquals(View.GONE, activity.bulkDownloadButton.getVisibility());
        assertEquals(View.GONE, activity.settingsButton.getVisibility());

        activity.chipServer1.performClick();
        // Server 1's results are kept, so switching back shows them at once, without waiting.
        assertEquals("Server 1: Found 6 items", activity.noDataText.getText().toString());
        assertEquals("Copper Kettle Morning", title(activity, 0));
    }

    @Test
    public void typingOffersSuggestions() {
        SearchActivity activity = searchWithAutoplay("Copper", "Sequential");
        // Suggestions for the query arrive later, so the test waits for a non-empty adapter.
        waitFor(() -> activity.suggestionsAdapter.getCount() > 0);
        assertEquals("Copper Kettle Morning", suggestion(activity, 0));
        assertEquals("The Copper Foxes", suggestion(activity, 1));
    }

    @Test
    public void failingOrEmptyAnswersShowTheNoDataText() {
        // The failures cover the calls behind servers 1 and 2, so both show their no-data text.
        System.setProperty("standin.fail", "yt/results,orvane/search,search2");
        SearchActivity activity = searchWithAutoplay("Copper", "Sequential");
        waitForStatus(activity, "Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
        activity.chipServer2.performClick();
        waitForStatus(activity, "Currently, there is no data from server 2 \uD83D\uDE25. Try again, please.");
        // A failed server also shows a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No data, try again!"));

        System.clearProperty("standin.fail");
        // Server 4 still answers once nothing fails.
        activity.chipServer4.performClick();
        waitForStatus(activity, "Server 4: Found 6 items");
        // A query with no match makes the screen return to server 1's no-data text with an empty
        // list.
        activity.searchView.setQuery("no such song anywhere", true);
        waitForStatus(activity, "Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
        assertEquals(0, activity.resultsList.getAdapter().getItemCount());
    }

    @Test
    public void gatesHideResultsByRegionAndBlockListAndKeepSearchOnTheDeviceWithoutMainSearch() {
        System.setProperty("standin.fail", "api/orvane");
        // Storing India as the country makes the region gate keep server 1's six items but attach
        // no adapter.
        IpResponse ip = AppConfigHelper.getIpResponse();
        ip.name = "India";
        AppConfigHelper.saveIpResponse(ip);
        SearchActivity activity = searchWithAutoplay("Copper", "Sequential");
        waitFor(() -> activity.noDataText.getText().toString().startsWith("Currently, there is no data from server 1"));
        assertEquals(6, activity.server1Items.size());
        assertNull(activity.resultsList.getAdapter());

        ip.name = "United States";
        AppConfigHelper.saveIpResponse(ip);
        // One result from a blocked channel (The Copper Foxes') empties server 1's list.
        ConfApp confApp = AppConfigHelper.getConfApp();
        // The block list is a comma-separated string, so one more channel is appended.
        confApp.blockSource += ",UClcy19uQrimOBVoRowvSbjZ";
        AppConfigHelper.saveConfApp(confApp);
        SearchActivity blocked = search("Copper");
        waitForStatus(blocked, "Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
        // A query with no blocked results lists normally: two Harbor matches.
        blocked.searchView.setQuery("Harbor", true);
        waitForStatus(blocked, "Server 1: Found 2 items");

        // With main search off, results come from recorded downloads.
        confApp.mainSearch = false;
        AppConfigHelper.saveConfApp(confApp);
        AppConfigHelper.recordDownload(RuntimeEnvironment.getApplication(), PlaybackTest.song("CobzSWOvcDh", "Copper Kettle Morning"));
        SearchActivity offline = search("Copper");
        // The downloads are listed during creation, so no wait is needed, and the server 2 chip is
        // hidden.
        assertEquals("Server 1: Found 1 items", offline.noDataText.getText().toString());
        assertEquals("Copper Kettle Morning", title(offline, 0));
        assertEquals(View.GONE, offline.chipServer2.getVisibility());
    }

    @Test
    public void rowPlaysThroughThePlayerWithRelatedAutoplayAndOtherActionsReachTheirFlows() {
        // Related autoplay adds recommendations instead of later search rows.
        SearchActivity activity = searchWithAutoplay("Copper", "Related");
        waitForStatus(activity, "Server 1: Found 6 items");

        List<String> played = new ArrayList<>();
        service.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    played.add(service.getTitleSongNowPlaying());
                }
            }
        });
        Runnable titleFollows = titleFollowsTheQueue(service, activity.songTitleText);
        // Row 1 is Gravel Road Anthem; tapping it makes that song the head of the queue in the
        // "ysupport" state, with a quality parameter.
        row(activity.resultsList, 1).performClick();
        waitFor(() -> played.contains("Gravel Road Anthem"));
        assertEquals("Gravel Road Anthem", service.currentSongList().get(0).getTitle());
        assertEquals("ysupport", service.getCurrentState());
        assertTrue(service.currentSongList().get(0).getTrackUrl().contains("quality="));
        assertEquals(View.VISIBLE, activity.playerView.getVisibility());
        // Related autoplay queues the first four recommendations of the song.
        waitFor(() -> service.currentSongList().size() == 5);
        titleFollows.run();

        // Tapping the title bar opens the full player screen.
        activity.songTitleText.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the permission granted, row 2's download button sends a request for Neon Barn
        // Dance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(activity.resultsList, 2).findViewById(R.id.iv_download).performClick();
        waitFor(() -> downloadRequest() != null);
        MediaItem requested = downloadRequest().getParcelableExtra("media_item");
        assertEquals("Neon Barn Dance", requested.getTitle());
        assertTrue(requested.getDownloadLinkFast().contains("quality="));

        // Row 3 is Static Summer, and each menu action reopens the popup before choosing.
        row(activity.resultsList, 3).findViewById(R.id.iv_more).performClick();
        menuAction(R.id.action_favorite);
        assertNotNull(AppConfigHelper.getFavorite(activity.server1Items.get(3).getMediaId()));
        assertEquals("Added from favorite", ShadowToast.getTextOfLatestToast());
        row(activity.resultsList, 3).findViewById(R.id.iv_more).performClick();
        menuAction(R.id.action_add_to_queue);
        // Adding to the queue appends after the five songs, so the new song sits at index 5.
        assertEquals("Static Summer", service.currentSongList().get(5).getTitle());
        row(activity.resultsList, 3).findViewById(R.id.iv_more).performClick();
        menuAction(R.id.action_playlist);
        assertTrue(activity.playlistDialog.isShowing());
        // The playlist dialog's chooser holds the song whose menu was opened.
        assertEquals("Static Summer", ((PlaylistChooserAdapter) activity.playlistRecycler.getAdapter()).item.getTitle());
    }

    @Test
    public void withoutAStoredLocationServerOneStillLists() {
        // The location lookup fails, as do server 1's first search and its fallback.
        System.setProperty("standin.fail", "getIp,yt/results,orvane/search");
        // With no stored IP response and the lookup failing, the screen has no ipResponse.
        AppConfigHelper.saveIpResponse(null);
        SearchActivity activity = searchWithAutoplay("Copper", "Sequential");
        assertNull(activity.ipResponse);
        waitForStatus(activity, "Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
        // Only the IP lookup keeps failing, so server 1's searches work again.
        System.setProperty("standin.fail", "getIp");
        // Its chip asks again, then a new query searches every server.
        activity.chipServer1.performClick();
        waitForStatus(activity, "Server 1: Found 6 items");
        activity.searchView.setQuery("Harbor", true);
        waitForStatus(activity, "Server 1: Found 2 items");
        // Without a location, the track URL ends at the title parameter, unlike the URL with an ip
        // parameter in the first test.
        assertTrue(activity.server1Items.get(0).getTrackUrl().endsWith("&title=" + activity.server1Items.get(0).getTitle().replace(' ', '+')));
    }

    @Test
    public void onlyAPlayedRowJoinsTheQueue() {
        SearchActivity activity = searchWithAutoplay("Copper", "Sequential");
        waitForStatus(activity, "Server 1: Found 6 items");
        // Marking row 0 as a favourite must not queue it; only the played row 1 heads the queue.
        row(activity.resultsList, 0).findViewById(R.id.iv_more).performClick();
        menuAction(R.id.action_favorite);
        row(activity.resultsList, 1).performClick();
        waitFor(() -> !service.currentSongList().isEmpty());
        assertEquals("Gravel Road Anthem", service.currentSongList().get(0).getTitle());
    }

    @Test
    public void aPlayTappedBeforeTheServiceConnectsPlaysOnceNotOnEveryReconnect() {
        // Without main search the results are the downloads, listed as the screen is created.
        AppConfigHelper.recordDownload(RuntimeEnvironment.getApplication(), PlaybackTest.song("CobzSWOvcDh", "Copper Kettle Morning"));
        AppConfigHelper.putStringPref("radio_autoplay_options", "Sequential");
        // The controller is built before main search is turned off, so creating the screen lists
        // the stored download.
        ActivityController<SearchActivity> search = searchScreen("Copper");
        ConfApp confApp = AppConfigHelper.getConfApp();
        confApp.mainSearch = false;
        AppConfigHelper.saveConfApp(confApp);
        // The row is tapped after create() only, before the service is bound.
        row(search.create().get().resultsList, 0).performClick();
        waitFor(() -> "ysupport".equals(service.getCurrentState()));

        // The queue is replaced from elsewhere in the "player" state, so a replayed search play
        // would change that state back.
        service.getplayerInstance(blueTram(), 0, "player");
        // Resuming connects the service and the pause/resume reconnects it; the state must stay
        // "player".
        search.start().resume().pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player", service.getCurrentState());
    }

    @Test
    public void aLeftSearchScreenNoLongerFollowsThePlayer() {
        AppConfigHelper.putStringPref("radio_autoplay_options", "Sequential");
        ActivityController<SearchActivity> search = searchScreen("Copper").setup();
        SearchActivity activity = search.get();
        waitForStatus(activity, "Server 1: Found 6 items");
        row(activity.resultsList, 1).performClick();
        waitFor(() -> "ysupport".equals(service.getCurrentState()));
        // The screen is destroyed after its play, before the queue is replaced.
        search.pause().stop().destroy();

        service.getplayerInstance(blueTram(), 0, "player");
        // Waits until the new song is no longer buffering before reading the old screen's title.
        waitFor(() -> service.getPlayer().getPlaybackState() != Player.STATE_BUFFERING);
        assertFalse(activity.songTitleText.getText().toString().contains("Blue Tram at Midnight"));
    }

    @Test
    public void aDownloadAsksAgainForTheStoragePermissionOnceDenied() {
        SearchActivity activity = searchWithAutoplay("Copper", "Sequential");
        waitForStatus(activity, "Server 1: Found 6 items");
        // The rationale flags make the screen explain the request before asking again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        row(activity.resultsList, 2).findViewById(R.id.iv_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    static void menuAction(int id) {
        // The latest popup's listener is called directly with the chosen item, and the looper is
        // then idled so posted work runs.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent downloadRequest() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Returns the first recorded broadcast with the download action, or null if none has been
        // sent.
        return sent.stream().filter(i -> "start_download_file_mp3downloader_waptrick".equals(i.getAction())).findFirst().orElse(null);
    }
}
