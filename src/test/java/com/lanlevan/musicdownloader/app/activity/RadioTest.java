/*
 * Robolectric tests for the Radio screen, opened the way the home screen's Radio button opens it,
 * against a running AudioPlayerService. setUp records each title that starts playing, and the
 * tests compare screen lists, the service queue and stored prefs with the fixed STATION and US
 * title lists. The standin.fail system property names the calls that should fail, and tearDown
 * clears it so one test's failures do not leak into the next. Helpers open the screen or return an
 * unstarted controller, so tests can tap a row before the service connects and then run later
 * lifecycle steps.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.text;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.TestUtil.titleFollowsTheQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /** The catalogue's station, in order. */
    static final List<String> STATION = Arrays.asList("Starlight Avenue", "Static Summer", "Moonlit Carnival",
            "Hills of Ashcombe", "Velvet Staircase", "Paper Moon Parade", "River of Kites", "Highway Pennies",
            "Rust and Thunder", "Tea Garden Dreams");
    /** The catalogue's songs of the US, the country of this machine's IP. */
    static final List<String> US = Arrays.asList("Harborlight Avenue", "Paper Moon Parade", "Quiet Harbor",
            "Glass Orchard", "Slow Coffee Waltz", "The Weaving Loom", "Gravel Road Anthem", "Neon Barn Dance",
            "Static Summer", "Highway Pennies", "Starlight Avenue", "Paper Boats");

    /**
     * Set in setUp; the tests read the queue, the state and the player from it.
     */
    AudioPlayerService service;
    /** The songs heard playing, in order. */
    List<String> played = new ArrayList<>();

    @Before
    public void setUp() {
        service = PlaybackTest.startApp();
        // Records a title only when playing turns on; the tests check contents or growth, not
        // exact counts.
        service.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    played.add(service.getTitleSongNowPlaying());
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the failure list set by some tests so later tests load normally.
        System.clearProperty("standin.fail");
    }

    /** The Radio screen as the home's Radio button opens it. */
    static RadioActivity openRadio() {
        // Captures the intent that the home screen actually starts, so the Radio screen gets the
        // same extras as in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_radio).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RadioActivity.class, intent).setup().get();
    }

    /** The Radio screen's controller, for an intent from the home's Radio button. */
    static ActivityController<RadioActivity> radioController() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_radio).performClick();
        // Returned unstarted, so each test chooses which lifecycle steps run and when.
        return Robolectric.buildActivity(RadioActivity.class, shadowOf(main).getNextStartedActivity());
    }

    static List<String> titles(RadioActivity activity) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's items in order, so the result can be compared directly with STATION
        // or US.
        for (MediaItem item : activity.mainAdapter.mediaItems) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    List<String> queued() {
        List<String> titles = new ArrayList<>();
        // Lists the service queue's titles in queue order.
        for (MediaItem item : service.currentSongList()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void globalListsTheStationPlaysAResolvedSongAutoplaysAndQueuesLaterPlays() {
        // Without a stored autoplay mode, the first open shows the settings dialog before listing
        // anything.
        RadioActivity activity = openRadio();
        // The first visit asks for the autoplay mode before anything is listed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_autoplay_preferences)).setSelection(2);
        // Spinner position 2 is stored as "Sequential", as the next assertion checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sequential", AppConfigHelper.getStringPref("radio_autoplay_options"));
        // The adapter exists only once the station has loaded, which happens after the dialog
        // closes.
        waitFor(() -> activity.mainAdapter != null);
        assertEquals(STATION, titles(activity));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Station rows have no artist, so the default artist string is shown.
        assertEquals(activity.getString(R.string.default_artist), text(row(list, 0), R.id.tv_artist));

        // A station row holds a title only: the song is found first, then played.
        Runnable titleFollows = titleFollowsTheQueue(service, activity.songTitleText);
        row(list, 0).performClick();
        waitFor(() -> played.contains("Starlight Avenue"));
        // The tapped title was looked up and resolved to this media ID before playing, and the
        // state becomes "radio".
        assertEquals("Mi98m1pBYjl", service.currentSongList().get(0).getMediaId());
        assertEquals("radio", service.getCurrentState());
        // Sequential autoplay queues the next four songs of the station.
        waitFor(() -> queued().containsAll(STATION.subList(1, 5)));
        // The check from titleFollowsTheQueue was made before the tap and runs only after autoplay
        // has grown the queue.
        titleFollows.run();

        // Once something plays, the random-play button adds its song to the queue.
        int queuedBefore = service.currentSongList().size();
        activity.findViewById(R.id.fab_play).performClick();
        waitFor(() -> service.currentSongList().size() > queuedBefore);
        assertTrue(STATION.contains(service.currentSongList().get(queuedBefore).getTitle()));
        // Random play appends; the first song stays at the head of the queue.
        assertEquals("Starlight Avenue", service.currentSongList().get(0).getTitle());

        // The download menu opens the bulk downloader with all ten station songs and the source
        // "explore_playlist".
        shadowOf(activity).clickMenuItem(R.id.action_download);
        Intent bulk = shadowOf(activity).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), bulk.getComponent().getClassName());
        assertEquals("explore_playlist", bulk.getStringExtra("source_download"));
        assertEquals(10, bulk.getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void localListsTheCountrysTrendingIsRememberedAndRandomPlayPlaysIt() {
        // Storing the mode in advance means no first-visit dialog has to be handled.
        AppConfigHelper.putStringPref("radio_autoplay_options", "Sequential");
        RadioActivity first = openRadio();
        first.findViewById(R.id.chip_local).performClick();
        // The local chip loads the trending list for the stored country, the US, and the test
        // waits until all 12 titles arrive.
        waitFor(() -> first.mainAdapter != null && first.mainAdapter.getItemCount() == US.size());
        assertEquals(US, titles(first));

        // A second open must remember the local tab, both in radioState and in the checked chip.
        RadioActivity activity = openRadio();
        assertEquals("stateLocal", activity.radioState);
        assertTrue(activity.localChip.isChecked());
        waitFor(() -> activity.mainAdapter != null);
        assertEquals(US, titles(activity));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Spinner mode = ShadowDialog.getLatestDialog().findViewById(R.id.spinner_autoplay_preferences);
        // The settings dialog opens on the stored autoplay mode.
        assertEquals("Sequential", mode.getSelectedItem());

        // With nothing playing yet, random play starts one of the listed songs in the "radio"
        // state.
        activity.findViewById(R.id.fab_play).performClick();
        waitFor(() -> !played.isEmpty());
        assertTrue(US.contains(played.get(0)));
        assertEquals("radio", service.getCurrentState());
    }

    @Test
    public void eachTabShowsItsKeptListWhenTheServerFails() {
        AppConfigHelper.putStringPref("radio_autoplay_options", "Sequential");
        // Both list calls fail on a first visit with nothing kept, so the no-data text appears.
        System.setProperty("standin.fail", "station,trendingRegion");
        RadioActivity empty = openRadio();
        waitFor(() -> ((TextView) empty.findViewById(R.id.textViewNoData)).getText().toString().startsWith("No data for now"));

        System.clearProperty("standin.fail");
        // A successful load of both tabs keeps each list for later failures.
        RadioActivity loaded = openRadio();
        waitFor(() -> loaded.mainAdapter != null);
        loaded.findViewById(R.id.chip_local).performClick();
        waitFor(() -> loaded.mainAdapter.getItemCount() == US.size());

        System.setProperty("standin.fail", "station,trendingRegion");
        RadioActivity offline = openRadio();
        waitFor(() -> offline.mainAdapter != null);
        // The remembered local tab opens first and shows its kept list, even though the server
        // fails.
        assertEquals(US, titles(offline));
        offline.findViewById(R.id.chip_global).performClick();
        // Switching to global shows the station's kept list, and the no-data text stays hidden.
        waitFor(() -> offline.mainAdapter.getItemCount() == STATION.size());
        assertEquals(STATION, titles(offline));
        assertEquals(View.GONE, offline.findViewById(R.id.textViewNoData).getVisibility());
    }

    @Test
    public void withNoStoredIpTheGlobalTabAndTheFirstAutoplayChoiceDoNotCrash() {
        // The IP lookup fails and no IP response is stored, so nothing is available to name a
        // country.
        System.setProperty("standin.fail", "getIp");
        AppConfigHelper.putStringPref("ip_response", null);
        RadioActivity activity = openRadio();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_autoplay_preferences)).setSelection(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sequential", AppConfigHelper.getStringPref("radio_autoplay_options"));
        activity.findViewById(R.id.chip_global).performClick();
        // Choosing global must still store the tab state instead of crashing.
        assertEquals("stateGlobal", AppConfigHelper.getStringPref("saved_radio_state"));
    }

    @Test
    public void aPlayTappedBeforeTheServiceConnectsIsNotPlayedAgainOnReturn() {
        AppConfigHelper.putStringPref("radio_autoplay_options", "Sequential");
        // The row is tapped after create() only, before the service is bound.
        ActivityController<RadioActivity> controller = playFirstRow(radioController().create());
        List<String> before = queued();

        // The first start and resume connect the service, and the pause/resume reconnects it; the
        // queue must not change.
        controller.start().resume();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, queued());
    }

    @Test
    public void aLeftScreenNoLongerFollowsThePlayerAndAResumedOneStillDoes() {
        AppConfigHelper.putStringPref("radio_autoplay_options", "Sequential");
        // Here the screen is fully set up before the first row is played.
        ActivityController<RadioActivity> controller = playFirstRow(radioController().setup());
        RadioActivity activity = controller.get();

        // An extra pause/resume happens before the check, so the screen must keep following the
        // player after resuming.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Runnable titleFollows = titleFollowsTheQueue(service, activity.songTitleText);
        moveToAnotherSong();
        titleFollows.run();

        // Once the screen is destroyed, its title view must keep the old title when the player
        // changes song.
        controller.pause().stop().destroy();
        String title = activity.songTitleText.getText().toString();
        int heard = played.size();
        moveToAnotherSong();
        // Waits until the next song has actually started before comparing titles.
        waitFor(() -> played.size() > heard);
        assertEquals(title, activity.songTitleText.getText().toString());
    }

    /** The screen's first row is tapped and plays, and (autoplay Sequential) the next four join the queue. */
    ActivityController<RadioActivity> playFirstRow(ActivityController<RadioActivity> controller) {
        RadioActivity activity = controller.get();
        // The list must exist before row 0 can be tapped.
        waitFor(() -> activity.mainAdapter != null);
        row(activity.findViewById(R.id.recyclerView), 0).performClick();
        // Sequential autoplay adds station titles 1 to 4 after Starlight Avenue.
        waitFor(() -> played.contains("Starlight Avenue") && queued().containsAll(STATION.subList(1, 5)));
        return controller;
    }

    /** Starts the song after the current one, or the first after the last. */
    void moveToAnotherSong() {
        // The index wraps around: with 5 queued songs and index 4 current, (4 + 1) % 5 = 0.
        service.getPlayer().seekTo((service.getPlayer().getCurrentWindowIndex() + 1) % queued().size(), 0);
    }
}
