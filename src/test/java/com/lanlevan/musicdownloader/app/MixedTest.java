/*
 * Robolectric tests for the mix screen, which builds a list of related songs from songs in history
 * played more than once, saves it in Realm as SavedmixedItem rows, and offers playing, bulk
 * download, row download and adding to playlists. setUp starts StandInServer, opens MainActivity
 * and waits for its config, then registers one AudioPlayerService binder so the mix screen binds
 * to the instance the test inspects. buildMix records plays, opens the screen through
 * MainActivity's button, confirms the first-run autoplay dialog and waits until eight items are
 * both saved and shown. Most tests start from that state; the last one starts from an empty
 * history.
 */
package com.lanlevan.musicdownloader.app;

import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.TestUtil.titleFollowsTheQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SavedmixedItem;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import standin.StandInServer;

/** J13: the mix built from the most played history, the saved mix, and no history. */
@RunWith(RobolectricTestRunner.class)
public class MixedTest {
    /** Related songs of Harborlight Avenue (pop) and Blue Tram at Midnight (jazz), four each. */
    static final Set<String> MIX = new HashSet<>(Arrays.asList("Paper Moon Parade", "Quiet Harbor", "Glass Orchard",
            "Satellite Samba", "Velvet Staircase", "Rue des Lanternes", "Slow Coffee Waltz", "Harborlight Avenue"));
    Application app;
    MainActivity main;
    /**
     * Holds the service, not the player; its getPlayer() returns the Player whose state tests
     * poll.
     */
    AudioPlayerService player;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity must have stored both values before the mix screen is opened from it.
        waitFor(() -> AppConfigHelper.getConfApp() != null && AppConfigHelper.getIpResponse() != null);
        player = Robolectric.buildService(AudioPlayerService.class).create().get();
        // The mix screen's bindService then receives this instance's binder, setting serviceBound.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), player.onBind(null));
    }

    /** Plays recorded as AudioPlayerService records them. */
    static void played(String id, String title, int times) {
        // Each pass stores one more history entry for the same id, so times is the play count the
        // mix ranks by; one pass leaves a song out.
        for (int i = 0; i < times; i++) {
            AppConfigHelper.addHistory(new MediaItem("", "", id, title, ""));
        }
    }

    ActivityController<MixedActivity> mixedScreen() {
        // The click only records MixedActivity's intent; the controller comes back unbuilt so
        // callers pick the lifecycle steps.
        main.findViewById(R.id.btn_mixed).performClick();
        return Robolectric.buildActivity(MixedActivity.class, shadowOf(main).getNextStartedActivity());
    }

    ActivityController<MixedActivity> openMixed() {
        ActivityController<MixedActivity> controller = mixedScreen().setup();
        // Tests that play or tap rows need the binding done, so this waits for the flag instead of
        // idling once.
        waitFor(() -> controller.get().serviceBound);
        return controller;
    }

    /** The first run asks for the autoplay setting; its OK loads the mix. */
    static void confirmAutoplaySetting() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the load started by OK begin before the caller waits on its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Titles come from the adapter's mediaItems rather than from row views, so items count
            // even when not laid out.
            titles.add(((app.ui.adapter.MixedAdapter) list.getAdapter()).mediaItems.get(i).getTitle());
        }
        return titles;
    }

    static RealmResults<SavedmixedItem> saved() {
        // All saved mix rows in the default Realm, in no particular order; callers sort when order
        // matters.
        return Realm.getDefaultInstance().where(SavedmixedItem.class).findAll();
    }

    ActivityController<MixedActivity> buildMix() {
        played("lHW45k6sHAI", "Harborlight Avenue", 3);
        played("mzYFCdtr0TJ", "Blue Tram at Midnight", 2);
        played("vJxUCwS19pQ", "Gravel Road Anthem", 1);
        ActivityController<MixedActivity> mixed = openMixed();
        confirmAutoplaySetting();
        // Eight is four related songs for each of the two repeated songs; waiting on both Realm
        // and newItems means saving and display have both finished.
        waitFor(() -> saved().size() == 8 && mixed.get().newItems.size() == 8);
        return mixed;
    }

    @Test
    public void newChipMixesTheMostPlayedSongsAndPlaysAndBulkDownloadsIt() {
        MixedActivity mixed = buildMix().get();
        RecyclerView list = mixed.findViewById(R.id.recyclerView);
        assertEquals(MIX, new HashSet<>(titles(list)));
        for (MediaItem item : mixed.newItems) {
            // Each track URL carries the item's own media id followed by a quality parameter.
            assertTrue(item.getTrackUrl(), item.getTrackUrl().contains("api/trackUrl?mediaId=" + item.getMediaId() + "&quality="));
        }
        for (SavedmixedItem item : saved()) {
            assertTrue(MIX.contains(item.getMediaItem().getTitle()));
        }

        mixed.findViewById(R.id.fab_play).performClick();
        // Play loads the whole mix into the service, compared as sets since the order is not
        // asserted, and sets the state to "mixed".
        assertEquals(new HashSet<>(mixed.newItems), new HashSet<>(player.currentSongList()));
        assertEquals("mixed", player.getCurrentState());
        // The first row plays the mix from its start.
        Runnable titleFollows = titleFollowsTheQueue(player, mixed.nowPlayingTitle);
        row(list, 0).performClick();
        titleFollows.run();

        shadowOf(mixed).clickMenuItem(R.id.action_download);
        Intent bulk = shadowOf(mixed).getNextStartedActivity();
        assertEquals(BulkdownloaderActivity.class.getName(), bulk.getComponent().getClassName());
        assertEquals("mixed", bulk.getStringExtra("source_download"));
        // The bulk downloader gets the source "mixed" and all eight items.
        assertEquals(8, bulk.<MediaItem>getParcelableArrayListExtra("media_list").size());
    }

    @Test
    public void savedChipListsTheSavedMixNewestFirstAfterARestartAndItsRowsDownloadAndGoToPlaylists() {
        ActivityController<MixedActivity> mixed = buildMix();
        mixed.get().findViewById(R.id.chip_saved).performClick();
        assertEquals(8, ((RecyclerView) mixed.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The first screen is destroyed, so the next open builds a fresh activity that reads only
        // what Realm kept.
        mixed.pause().stop().destroy();

        // No autoplay confirmation this time; the reopened screen shows the saved mix straight
        // away, newest "added" first.
        MixedActivity again = openMixed().get();
        RecyclerView list = again.findViewById(R.id.recyclerView);
        List<String> expected = new ArrayList<>();
        for (SavedmixedItem item : saved().sort("added", Sort.DESCENDING)) {
            expected.add(item.getMediaItem().getTitle());
        }
        assertEquals(expected, titles(list));

        list.measure(0, 0);
        // Measuring and laying out creates real child views, so getChildAt(0) is the first row;
        // without layout the list has no children.
        list.layout(0, 0, 1000, 4000);
        MediaItem first0 = again.savedItems.get(0);
        // Evening is created before the menu opens, so the sheet lists it as its only row.
        AppConfigHelper.createPlaylist("Evening");
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_playlist));
        RecyclerView sheet = again.playlistRecycler;
        sheet.measure(0, 0);
        sheet.layout(0, 0, 1000, 1000);
        sheet.getChildAt(0).performClick();
        PlaylistPost evening = AppConfigHelper.getPlaylists().get(0);
        // Evening is the only playlist, and its first item is the song from the row whose menu was
        // used.
        assertEquals(first0.getMediaId(), evening.getPlaylistItems().get(0).getMediaItem().getMediaId());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The write grant and a created DownloadService let the row's download run to completion;
        // the test then waits for the stored download and the success toast.
        Robolectric.buildService(DownloadService.class).create();
        list.getChildAt(0).findViewById(R.id.iv_download).performClick();
        waitFor(() -> AppConfigHelper.getDownload(first0.getMediaId()) != null);
        waitFor(() -> ("Download is successful.\n" + first0.getTitle()).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutAStoredLocationTheMixStillLoads() {
        // The IP response is cleared after setUp waited for it, so the mix must load without a
        // stored location.
        AppConfigHelper.saveIpResponse(null);
        MixedActivity mixed = buildMix().get();
        assertEquals(MIX, new HashSet<>(titles(mixed.findViewById(R.id.recyclerView))));
    }

    static ArrayList<MediaItem> gravelRoad() {
        // A one-song queue played as another screen would, to change the service's queue under a
        // mix screen.
        return new ArrayList<>(Collections.singletonList(PlaybackTest.song("vJxUCwS19pQ", "Gravel Road Anthem")));
    }

    @Test
    public void aPlayTappedBeforeTheServiceConnectsPlaysOnceNotOnEveryReconnect() {
        // The first screen stays alive on the saved chip, leaving a saved mix for the second
        // screen to play.
        buildMix().get().findViewById(R.id.chip_saved).performClick();
        // Only created, so the play is tapped before this screen is connected to the service.
        ActivityController<MixedActivity> mixed = mixedScreen().create();
        mixed.get().findViewById(R.id.fab_play).performClick();
        // The held tap still ends with the mix playing once the screen connects.
        waitFor(() -> "mixed".equals(player.getCurrentState()));

        player.getplayerInstance(gravelRoad(), 0, "player");
        mixed.start().resume().pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After another queue replaces the mix, start and two resumes must not replay it, so the
        // state stays "player".
        assertEquals("player", player.getCurrentState());
    }

    @Test
    public void aLeftMixScreenNoLongerFollowsThePlayer() {
        ActivityController<MixedActivity> mixed = buildMix();
        row(mixed.get().findViewById(R.id.recyclerView), 0).performClick();
        waitFor(() -> "mixed".equals(player.getCurrentState()));
        // The screen is destroyed while the mix is playing.
        mixed.pause().stop().destroy();

        player.getplayerInstance(gravelRoad(), 0, "player");
        // Waiting past buffering gives the player time to report the new song to any listener
        // still attached.
        waitFor(() -> player.getPlayer().getPlaybackState() != Player.STATE_BUFFERING);
        assertFalse(mixed.get().nowPlayingTitle.getText().toString().contains("Gravel Road Anthem"));
    }

    @Test
    public void theSavedChipWithNothingSavedStillOpensTheBulkDownloader() {
        MixedActivity mixed = buildMix().get();
        // Realm writes need a transaction; the saved rows are deleted after the mix was built.
        Realm.getDefaultInstance().executeTransaction(realm -> saved().deleteAllFromRealm());
        mixed.findViewById(R.id.chip_saved).performClick();
        shadowOf(mixed).clickMenuItem(R.id.action_download);
        // The download menu item opens the bulk downloader even with an empty saved list.
        assertEquals(BulkdownloaderActivity.class.getName(), shadowOf(mixed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowDownloadAsksAgainForTheStoragePermissionOnceDenied() {
        MixedActivity mixed = buildMix().get();
        // With both rationale flags set, a row download shows the explanation dialog; OK must then
        // issue a new request, expected with code 124.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        row(mixed.findViewById(R.id.recyclerView), 0).findViewById(R.id.iv_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(mixed).getLastRequestedPermission());
        assertEquals(124, shadowOf(mixed).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSongsPlayedMoreThanOnceTheScreenAsksToPlayMore() {
        // No plays are recorded, so after the autoplay OK the empty message shows.
        MixedActivity mixed = openMixed().get();
        confirmAutoplaySetting();
        TextView empty = mixed.findViewById(R.id.textViewNoData);
        assertEquals("No data found. For the first time, try to play more songs!", empty.getText().toString());

        // Two songs played once each are still not enough: refreshing keeps the message and saves
        // nothing.
        played("lHW45k6sHAI", "Harborlight Avenue", 1);
        played("mzYFCdtr0TJ", "Blue Tram at Midnight", 1);
        shadowOf(mixed).clickMenuItem(R.id.action_refresh);
        assertEquals("No data found. For the first time, try to play more songs!", empty.getText().toString());
        assertEquals(0, saved().size());
    }
}
