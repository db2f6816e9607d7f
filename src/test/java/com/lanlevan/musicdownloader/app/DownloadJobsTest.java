/*
 * Runs downloads end to end under Robolectric. MainActivity is started, the DownloadService it
 * asked for is created by hand, and AudioPlayerService is created and bound so PlayerActivity and
 * the downloads screen reach a live player. Tests then click download buttons or send the start
 * broadcast, and poll through waitFor until AppConfigHelper records the download or a dialog
 * shows. They check the saved file, the notification, the success, rating and failure dialogs,
 * bulk downloads of title-only items, and the downloads screen's play, favourite and delete
 * actions. Dialog buttons and queued player work need the main looper idled before their effects
 * show.
 */
package com.lanlevan.musicdownloader.app;

import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.service.PlaybackTest.addToQueue;
import static com.lanlevan.musicdownloader.app.service.PlaybackTest.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import standin.StandInServer;

/** J5, J6, J7: downloads against the stand-in server, with the services MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private Application app;
    private MainActivity main;
    /**
     * The created service. It is also registered for any bindService call to AudioPlayerService,
     * so the screens and the tests share this one player.
     */
    private AudioPlayerService player;

    @Before
    public void startApp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so saving into downloadsDir() is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started services without creating them: create the one MainActivity started.
        Intent started = shadowOf(app).getNextStartedService();
        // Skips the other started services in order until it reaches DownloadService. If
        // MainActivity never started it, getNextStartedService runs out and returns null, and the
        // loop throws.
        while (!started.getComponent().getClassName().equals(DownloadService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Created with the very intent MainActivity sent, so any extras it carried reach the
        // service.
        Robolectric.buildService(DownloadService.class, started).create();
        // Created without an intent. Its binder from onBind(null) is what the next line hands to
        // Robolectric's bind table.
        player = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), player.onBind(null));
        // Ensures no test begins while MainActivity's start-up requests are still unanswered.
        waitFor(() -> AppConfigHelper.getConfApp() != null && AppConfigHelper.getIpResponse() != null);
    }

    private static File downloadsDir() {
        // The "Music Downloader" folder under the public Downloads directory, where every test
        // expects saved files.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Music Downloader");
    }

    private static String title(Dialog dialog) {
        // Looks up the title view of AppCompat's AlertDialog layout, so it works only on androidx
        // AlertDialogs.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Presses a dialog button; its click is handed on through the main looper. */
    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PlayerActivity playerWith(MediaItem song) {
        // Queues the song on the shared player before the screen is built, so PlayerActivity finds
        // it during setup.
        addToQueue(song);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Idles so that work posted during setup, such as delivering the service binding, has run
        // before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void downloadSavesFileAndRecordShowsSuccessThenRatingUntilRated() {
        PlayerActivity activity = playerWith(song("lHW45k6sHAI", "Harborlight Avenue"));
        activity.findViewById(R.id.btn_download).performClick();
        // Waits for both the stored record and the result dialog, because a test of the dialog
        // alone could run before the record is written.
        waitFor(() -> AppConfigHelper.getDownload("lHW45k6sHAI") != null && ShadowDialog.getLatestDialog() != null);

        // Expected path: the Downloads folder, then "title - artist", then ".mp3".
        File file = new File(downloadsDir(), "Harborlight Avenue - Mara Quillon.mp3");
        assertEquals(file.getPath(), AppConfigHelper.getDownload("lHW45k6sHAI").getFilePath());
        // More than 1000 bytes shows real content was written, not an empty file.
        assertTrue(file.length() > 1000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ID comes from the media ID alone, so a song built with an empty title
        // still finds it.
        Notification done = shadowOf(notifications).getNotification(song("lHW45k6sHAI", "").getNotificationId());
        assertEquals("Download successfull", done.extras.getString(Notification.EXTRA_TEXT));
        // A channel must exist for the posted channel ID, or Android 8 and later would not show
        // the notification.
        assertNotNull(notifications.getNotificationChannel(done.getChannelId()));
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download Success", title(success));
        // This call sets lastAdTime to now, so any shouldShowAd() within the next 60 s returns
        // false.
        AppUtils.shouldShowAd(); // an ad was just shown, so the rating prompt comes next
        press(success, DialogInterface.BUTTON_POSITIVE);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate this app", title(rating));
        // Declining the rating is enough to stop later prompts, as the rest of the test shows.
        press(rating, DialogInterface.BUTTON_NEGATIVE);

        // Once rated (or declined), a later success no longer asks.
        addToQueue(song("0qZj3iD0ziG", "Paper Moon Parade"));
        // Passes 1, the position of the song queued after the first, so the download button now
        // acts on it.
        player.getplayerInstance(new ArrayList<>(player.currentSongList()), 1, "player");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_download).performClick();
        // Waits for a dialog other than the rating one, since getLatestDialog keeps returning the
        // old dialog until a new one shows.
        waitFor(() -> AppConfigHelper.getDownload("0qZj3iD0ziG") != null && ShadowDialog.getLatestDialog() != rating);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Positive closes the success dialog and no rating dialog replaces it, so the latest
        // dialog is that closed one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadOfASongTheServerLacksShowsFailedAndTryAgainRetries() {
        PlayerActivity activity = playerWith(song("zzNoSuchId0", "No Such Song"));
        activity.findViewById(R.id.btn_download).performClick();
        // Only a dialog is awaited, since no download record ever appears for this ID.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download Failed", title(failed));
        assertNull(AppConfigHelper.getDownload("zzNoSuchId0"));
        // No partial file is left under the expected name.
        assertFalse(new File(downloadsDir(), "No Such Song - Mara Quillon.mp3").exists());
        assertEquals("Try again", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(failed, DialogInterface.BUTTON_POSITIVE);
        // Try again starts a new attempt, which fails the same way and shows a new Download Failed
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != failed);
        assertEquals("Download Failed", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void bulkDownloadResolvesTitleOnlyItemsAndSavesEach() {
        ArrayList<MediaItem> list = new ArrayList<>();
        for (String title : new String[]{"Quiet Harbor", "Velvet Staircase"}) {
            // The title is used as the third argument, the media ID, so each item has no real ID
            // and must be found by title.
            list.add(new MediaItem("Music MP3", "", title, title, ""));
        }
        BulkdownloaderActivity bulk = Robolectric.buildActivity(BulkdownloaderActivity.class, new Intent(app, BulkdownloaderActivity.class)
                .putExtra("source_download", "explore_playlist").putParcelableArrayListExtra("media_list", list)).setup().get();
        bulk.findViewById(R.id.btn_download_all).performClick();

        // Two records, one for each list entry.
        waitFor(() -> AppConfigHelper.getDownloads().size() == 2);
        // These are the IDs the server's search gives for the two titles, not the titles used as
        // IDs above.
        for (String id : new String[]{"dRF1dAWdej7", "omrbfvc5M18"}) {
            File file = new File(AppConfigHelper.getDownload(id).getFilePath());
            assertEquals(downloadsDir(), file.getParentFile());
            assertTrue(file.length() > 1000);
        }
    }

    @Test
    public void downloadsScreenListsPlaysFavoritesAndDeletesAfterConfirmation() {
        // Starts a download by broadcast alone, with no screen involved, to fill the downloads
        // list.
        app.sendBroadcast(new Intent(DownloadService.BROADCAST_START_DOWNLOAD_FILE).putExtra(DownloadService.MEDIA_ITEM, song("3KZhOGjvb9w", "Glass Orchard")));
        waitFor(() -> AppConfigHelper.getDownload("3KZhOGjvb9w") != null);
        File file = new File(AppConfigHelper.getDownload("3KZhOGjvb9w").getFilePath());
        assertTrue(file.isFile());

        main.findViewById(R.id.btn_downloads).performClick();
        // Robolectric only records the intent the click asked for, so the screen is built from
        // that intent here.
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = downloads.findViewById(R.id.recyclerView);
        // A RecyclerView binds no rows until it is measured and laid out, so it is given a fixed
        // size first.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("Glass Orchard", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.performClick();
        // Playing goes through the bound player service, so the test polls that player's queue.
        waitFor(() -> !player.currentSongList().isEmpty());
        assertEquals("Glass Orchard", player.currentSongList().get(0).getTitle());
        // A "file" URI shows the local copy is being played.
        assertEquals("file", player.getPlayer().getCurrentMediaItem().playbackProperties.uri.getScheme());

        row.findViewById(R.id.iv_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 is the favourite toggle, and its title changes to "Remove from favorite" once the
        // song is added.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertNotNull(AppConfigHelper.getFavorite("3KZhOGjvb9w"));
        row.findViewById(R.id.iv_more).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Remove from favorite", menu.getMenu().getItem(0).getTitle().toString());
        assertTrue(menu.getMenu().findItem(R.id.action_delete).isVisible());

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        // Nothing is deleted until the confirm dialog's positive button is pressed.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertNull(AppConfigHelper.getDownload("3KZhOGjvb9w"));
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        // The adapter drops the row too, not only the file and the record.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
