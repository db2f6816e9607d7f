/*
 * Tests for the audio player service, plus the startup helpers that other screen tests reuse.
 * startApp starts the local server, launches MainActivity so the app fetches its config, creates
 * AudioPlayerService and registers its binder, so every bind in the test reaches that one
 * instance. song builds MediaItems that point at the server, and addToQueue sends the same
 * broadcast the song menus send. One test plays the queue from the player screen until it ends and
 * then adds another song; the other drives the playback notification's favourite and close
 * actions.
 */
package com.lanlevan.musicdownloader.app.service;

import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerDefaultActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The host and port must match the local server, since song builds every image and track URL
     * from this prefix.
     */
    static final String BASE = "http://127.0.0.1:18089/";
    Application app;
    AudioPlayerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = startApp();
    }

    /**
     * Starts the stand-in server and the app (its home fetches the config), and the player
     * service as the system creates it on the first bind.
     */
    public static AudioPlayerService startApp() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both the config and the IP response must be stored before the service is created and any
        // screen is used.
        waitFor(() -> AppConfigHelper.getConfApp() != null && AppConfigHelper.getIpResponse() != null);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Binding is answered with this service's own binder, so activities that bind
        // AudioPlayerService reach the same instance the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        return service;
    }

    public static MediaItem song(String id, String title) {
        // The title is appended to the track URL as given. For example, song("lHW45k6sHAI",
        // "Harborlight Avenue") gives BASE + "api/trackUrl?mediaId=lHW45k6sHAI&title=Harborlight
        // Avenue".
        return new MediaItem("Mara Quillon", BASE + "img/" + id + ".png", id, title, BASE + "api/trackUrl?mediaId=" + id + "&title=" + title);
    }

    /** The add-to-queue broadcast that every screen's song menu sends. */
    public static void addToQueue(MediaItem item) {
        Intent intent = new Intent("add_new_audio_mp3downloader_waptrick");
        intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
        // The show-toast flag is set so that callers can assert the "added to queue" toast.
        intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Draining the main looper lets the receivers handle the broadcast before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queuedSongsPlayFromTheQueueScreenToTheSecondOne() {
        addToQueue(song("lHW45k6sHAI", "Harborlight Avenue"));
        addToQueue(song("0qZj3iD0ziG", "Paper Moon Parade"));
        assertEquals("Paper Moon Parade added to queue", ShadowToast.getTextOfLatestToast());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_player).performClick();
        PlayerDefaultActivity screen = Robolectric.buildActivity(PlayerDefaultActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The extra idle lets the screen bind to the service and fill its list with the two queued
        // songs.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();

        Player player = service.getPlayer();
        // Window index 1 in the ENDED state means both songs have played through, starting from
        // row 0.
        waitFor(() -> player.getCurrentWindowIndex() == 1 && player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals("Paper Moon Parade", service.getTitleSongNowPlaying());
        assertEquals("Paper Moon Parade", ((TextView) screen.findViewById(R.id.textViewSongTitle)).getText().toString());
        List<History> history = AppConfigHelper.getHistory();
        // History lists the most recent song first, so the second song comes before the first.
        assertEquals("0qZj3iD0ziG", history.get(0).getMediaId());
        assertEquals("lHW45k6sHAI", history.get(1).getMediaId());

        // The queue has ended: a song added now plays, to its end.
        addToQueue(song("mzYFCdtr0TJ", "Blue Tram at Midnight"));
        // The new song becomes window 2, and the test waits until it has also ended.
        waitFor(() -> player.getCurrentWindowIndex() == 2 && player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals("Blue Tram at Midnight", ((TextView) screen.findViewById(R.id.textViewSongTitle)).getText().toString());
    }

    @Test
    public void notificationFavoritesTheSongAndClosesThePlayer() {
        addToQueue(song("lHW45k6sHAI", "Harborlight Avenue"));
        // Playback is started directly on a copy of the queue at index 0 with the state "player",
        // without going through a screen.
        service.getplayerInstance(new java.util.ArrayList<>(service.currentSongList()), 0, "player");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously once playback starts, so the test polls the
        // manager for it.
        waitFor(() -> shadowOf(manager).getNotification(Constants.PLAYBACK_NOTIFICATION_ID) != null);
        Notification notification = shadowOf(manager).getNotification(Constants.PLAYBACK_NOTIFICATION_ID);
        assertEquals("Harborlight Avenue", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Constants.PLAYBACK_CHANNEL_ID, notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(Constants.PLAYBACK_CHANNEL_ID));

        // The package is set so the broadcast reaches the app's own notification receivers.
        app.sendBroadcast(new Intent(CustomActionNotification.STATIC_ACTION_FAVORITE).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppConfigHelper.getFavorite("lHW45k6sHAI"));

        app.sendBroadcast(new Intent(CustomActionNotification.STATIC_ACTION_CLOSE).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Closing stops the service itself, empties the queue and stops the player.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(service.currentSongList().isEmpty());
        assertFalse(service.getPlayer().isPlaying());
    }
}
