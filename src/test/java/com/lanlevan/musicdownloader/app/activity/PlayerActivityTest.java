/*
 * Robolectric tests that drive the player screen against a running AudioPlayerService. setUp
 * starts the app through PlaybackTest, records each title that starts playing into played, and
 * queues two songs, so every test begins with a two-song queue. Each test opens the screen, clicks
 * its views, and waits until the listener or the service shows the effect. It then checks the
 * player, the service state, stored prefs, dialogs, toasts or broadcast intents. Some tests pause
 * and resume a controller to check that a pending play or a player listener is not applied twice.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.service.PlaybackTest.addToQueue;
import static com.lanlevan.musicdownloader.app.service.PlaybackTest.song;
import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.text;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.lanlevan.musicdownloader.app.adapter.QueueAdapter;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.PlaybackTest;
import com.lanlevan.musicdownloader.app.service.TimerService;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.RecommendationAdapter;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Set in setUp and shared by all tests; the queue and the current state are read from it.
     */
    AudioPlayerService service;
    Player player;
    /** The songs heard playing, in order. */
    List<String> played = new ArrayList<>();

    @Before
    public void setUp() {
        service = PlaybackTest.startApp();
        player = service.getPlayer();
        // The listener records a title only when playing turns on, so a resumed song can appear
        // twice; the tests use contains, so duplicates do no harm.
        player.addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    played.add(service.getTitleSongNowPlaying());
                }
            }
        });
        // The queue order fixes the row indices used below: row 0 is Harborlight Avenue and row 1
        // is Paper Moon Parade.
        addToQueue(song("lHW45k6sHAI", "Harborlight Avenue"));
        addToQueue(song("0qZj3iD0ziG", "Paper Moon Parade"));
    }

    /** The player screen as the mini-player opens it. */
    PlayerActivity openPlayer() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Runs work posted during setup, such as binding and filling the list, before the test
        // reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void upNextShowsTheQueueAndRecommendationsPlay() {
        PlayerActivity activity = openPlayer();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter() instanceof QueueAdapter);
        // Up Next lists exactly the two songs queued in setUp.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Harborlight Avenue", text(row(list, 0), R.id.tv_title));
        assertEquals("Paper Moon Parade", text(row(list, 1), R.id.tv_title));

        // Tapping row 1 starts the second queued song, and the screen's title view must then show
        // it.
        row(list, 1).performClick();
        waitFor(() -> played.contains("Paper Moon Parade"));
        assertEquals("Paper Moon Parade", text(activity.getWindow().getDecorView(), R.id.tv_title));

        // The recommendation chip swaps in a RecommendationAdapter that loads later, so the test
        // waits for a non-empty list.
        activity.findViewById(R.id.chip_recommendation).performClick();
        waitFor(() -> list.getAdapter() instanceof RecommendationAdapter && list.getAdapter().getItemCount() > 0);
        // The title is read before the tap, because playing may change the list.
        String recommended = text(row(list, 0), R.id.tv_title);
        row(list, 0).performClick();
        waitFor(() -> played.contains(recommended));
        // Playing a recommendation puts it at the head of the service queue and leaves the state
        // as "player".
        assertEquals(recommended, service.currentSongList().get(0).getTitle());
        assertEquals("player", service.getCurrentState());
    }

    @Test
    public void aPlayMadeBeforeTheServiceConnectsIsNotReplayedOnLaterReconnects() {
        // Only create() runs, so the screen is not yet bound to the service and the play below has
        // to wait for the connection.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).create();
        // Not bound yet: the play waits for the connection.
        controller.get().play(new ArrayList<>(service.currentSongList()), 0);
        // The remaining lifecycle steps let the service connect, and the pending play then starts
        // song 0.
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> played.contains("Harborlight Avenue"));
        // Moving to index 1 means a replayed play would rebuild the queue and fire a
        // playlist-change timeline event.
        player.seekTo(1, 0);
        List<Integer> newQueues = new ArrayList<>();
        // The listener is added only after the first play, so it records nothing but later queue
        // replacements.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                    newQueues.add(player.getCurrentWindowIndex());
                }
            }
        });

        // A second resume reconnects; the list must stay empty, and the assertion message prints
        // any recorded window indices.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newQueues.toString(), newQueues.isEmpty());
    }

    @Test
    public void theScreenListensToThePlayerOnceHoweverOftenItResumes() {
        // setup() resumes once and the pause/resume below resumes again, which gives two chances
        // to register a player listener.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        int[] refreshes = {0};
        // The observer counts full data-set change notifications and is added after both resumes.
        controller.get().queueAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        player.seekTo(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // One song change gives one refresh; a listener registered on every resume would make the
        // count 2.
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void recommendationsLoadWithoutStoredIpData() {
        // Clearing the stored IP response checks that the recommendation load does not depend on
        // it.
        AppConfigHelper.putStringPref("ip_response", null);
        PlayerActivity activity = openPlayer();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        activity.findViewById(R.id.chip_recommendation).performClick();
        waitFor(() -> list.getAdapter() instanceof RecommendationAdapter && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void sleepTimerStopsTheMusic() {
        PlayerActivity activity = openPlayer();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        row(list, 0).performClick();
        waitFor(() -> played.contains("Harborlight Avenue"));

        // Clearing the record first makes getNextStartedService return the intent sent by the
        // timer button.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.iv_timer).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
        // The timer service is built by hand from the captured intent, and its start command opens
        // the duration dialog.
        Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The assertions below show that list item 1 stops playback after 15 minutes: it is still
        // playing at 14 and idle one minute later.
        dialog.getListView().performItemClick(null, 1, 1);
        // idleFor moves the main looper clock forward, so delayed timer work runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(player.getPlaybackState() == Player.STATE_IDLE);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> player.getPlaybackState() == Player.STATE_IDLE);
        assertFalse(player.isPlaying());
        // The idle player shows this prompt in place of a song title.
        assertEquals("Player is idle. Try to play a song!", text(activity.getWindow().getDecorView(), R.id.textViewSongTitle));
    }

    @Test
    public void optionsButtonCyclesRepeatAllRepeatOneShuffleAndOff() {
        PlayerActivity activity = openPlayer();
        View options = activity.findViewById(R.id.iv_player_options);
        // Each row holds the expected repeat mode, shuffle as 0 or 1, and the icon. Starting from
        // the default, clicks go repeat all, repeat one, shuffle, then off.
        int[][] expected = {
                {Player.REPEAT_MODE_ALL, 0, R.drawable.ic_repeat_black},
                {Player.REPEAT_MODE_ONE, 0, R.drawable.ic_repeat_one_black},
                {Player.REPEAT_MODE_OFF, 1, R.drawable.ic_shuffle_black},
                {Player.REPEAT_MODE_OFF, 0, R.drawable.ic_forward_black}};
        for (int[] step : expected) {
            options.performClick();
            assertEquals(step[0], player.getRepeatMode());
            assertEquals(step[1] == 1, player.getShuffleModeEnabled());
            // The choice is also stored in prefs, and the stored values must match the player
            // after every click.
            assertEquals(step[0], AppConfigHelper.getIntPref("player_options_repeat"));
            assertEquals(step[1] == 1, AppConfigHelper.getBooleanPref("player_options_shuffle"));
            // getCreatedFromResId shows which drawable resource the options icon was built from.
            assertEquals(step[2], shadowOf(activity.optionsImage.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void radioOnContinuesPastTheEndOfTheQueueWithRelatedSongs() {
        PlayerActivity activity = openPlayer();
        activity.findViewById(R.id.iv_radio).performClick();
        // The radio button turns on service autoplay and sets the radio icon.
        assertTrue(service.isAutoPlay());
        assertEquals(R.drawable.ic_shortcut_radio, shadowOf(activity.radioImage.getDrawable()).getCreatedFromResId());

        // The queue's last song starts: related songs are queued behind it.
        row(activity.findViewById(R.id.recyclerView), 1).performClick();
        // Starting the last of the two queued songs with autoplay on adds four related songs, so 2
        // + 4 = 6.
        waitFor(() -> service.currentSongList().size() == 6);
        assertEquals(6, player.getMediaItemCount());
        // The four added songs, at indices 2 to 5, must not repeat either song that was already
        // queued.
        assertFalse(service.currentSongList().subList(2, 6).contains(song("lHW45k6sHAI", "")));
        assertFalse(service.currentSongList().subList(2, 6).contains(song("0qZj3iD0ziG", "")));
    }

    @Test
    public void playlistSheetCreatesAPlaylistAndAddsTheSongNowPlaying() {
        PlayerActivity activity = openPlayer();
        activity.findViewById(R.id.iv_add_playlist).performClick();
        assertTrue(activity.playlistDialog.isShowing());
        // The new-playlist button opens a naming dialog, which becomes the latest dialog.
        activity.playlistDialog.findViewById(R.id.btn_new_playlist).performClick();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editText_playlist_title)).setText("Evening");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's positive action finish before the chooser list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView chooser = activity.playlistDialog.findViewById(R.id.recyclerView);
        // The newly created playlist is the only one in the chooser.
        assertEquals(1, chooser.getAdapter().getItemCount());
        // Tapping the playlist adds the song now playing, queue head Harborlight Avenue, and shows
        // a toast.
        row(chooser, 0).performClick();
        PlaylistPost playlist = AppConfigHelper.getPlaylists().get(0);
        assertEquals("Evening", playlist.getTitle());
        assertEquals("lHW45k6sHAI", playlist.getPlaylistItems().get(0).mediaId);
        assertEquals("Harborlight Avenue added to Evening", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForTheStoragePermissionThenHandsTheSongOn() {
        PlayerActivity activity = openPlayer();
        // Without the storage permission, the download button only shows the permission dialog.
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals("Enable file permission", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_download).performClick();
        // The download request is sent as a broadcast after the click, so the test waits for it.
        waitFor(() -> downloadRequest() != null);
        MediaItem handed = downloadRequest().getParcelableExtra("media_item");
        assertEquals("lHW45k6sHAI", handed.getMediaId());
        // The song is handed on with the fast-download flag set and a track URL that includes its
        // media ID.
        assertTrue(handed.isFastDl());
        assertTrue(handed.getTrackUrl().contains("api/trackUrl?mediaId=lHW45k6sHAI"));
    }

    /**
     * Returns the first recorded broadcast with the download action, or null if none has been sent
     * yet.
     */
    static Intent downloadRequest() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("start_download_file_mp3downloader_waptrick".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
