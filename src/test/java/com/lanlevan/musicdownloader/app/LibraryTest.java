/*
 * Robolectric tests drive the Library screen through its history, playlist, favourites and local
 * tabs, its search box, its row option menus and its mini-player. setUp creates one
 * AudioPlayerService and registers its binder, so any activity that binds that component gets this
 * same instance. That lets a test start playback on the service and read its queue directly.
 * openLibrary reaches the screen the way a user does, through MainActivity's button. The static
 * helpers read row titles and the no-data text, pick a row menu entry and fill the playlist-title
 * dialog, idling the main looper so posted UI work has run before the asserts.
 */
package com.lanlevan.musicdownloader.app;

import static com.lanlevan.musicdownloader.app.TestUtil.row;
import static com.lanlevan.musicdownloader.app.TestUtil.waitFor;
import static com.lanlevan.musicdownloader.app.service.PlaybackTest.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    Application app;
    /**
     * The single service instance every bound activity in a test talks to; tests also call
     * getplayerInstance on it to play songs as another screen would.
     */
    AudioPlayerService service;

    @Before
    public void setUp() {
        // Started first in every test, before the application, the service or any activity is
        // touched.
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // With this registration, Robolectric's bindService for the AudioPlayerService component
        // hands back service.onBind(null), so the Library's mini-player and the test share one
        // player.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
    }

    /** The Library, opened from the home's entry. */
    LibraryActivity openLibrary() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until MainActivity has stored both values in AppConfigHelper, so the Library
        // opens with them already present.
        waitFor(() -> AppConfigHelper.getConfApp() != null && AppConfigHelper.getIpResponse() != null);
        main.findViewById(R.id.btn_library).performClick();
        // The click only records the intent in the shadow; the Library is then built from that
        // same intent, keeping whatever extras MainActivity put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
        // Runs everything the screen posted to the main looper during setup, so the first list
        // load has finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return library;
    }

    static String title(RecyclerView list, int position) {
        // Reads the tv_title text of whichever view TestUtil.row returns for that position.
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    static String text(LibraryActivity library) {
        // noDataText serves as both result counter and empty message: tests expect either "Found:
        // N items" or the current tab's empty text here.
        return library.noDataText.getText().toString();
    }

    /** The row's options menu, choosing one entry. */
    static void option(RecyclerView list, int position, int action) {
        // Tapping the more icon builds the popup; the latest popup's own listener is then called
        // with the item for action, just as a tap on that entry would call it.
        row(list, position).findViewById(R.id.iv_more).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void createInDialog(String title) {
        // Assumes the newest dialog is the playlist-title AlertDialog opened just before; the
        // title is typed and the positive button pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_playlist_title)).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsPlayedSongsAndARowPlaysFromTheMiniPlayerToThePlayer() {
        // with a playlist present, the spinner's own first selection must not replace the history tab
        AppConfigHelper.createPlaylist("Road Trip");
        LibraryActivity library = openLibrary();
        // History is still empty, so its empty message shows even though a playlist exists and the
        // spinner has an item to select.
        assertEquals("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.", text(library));

        // a song played on another screen
        service.getplayerInstance(new ArrayList<>(Arrays.asList(song("lHW45k6sHAI", "Harborlight Avenue"), song("0qZj3iD0ziG", "Paper Moon Parade"))), 0, "player");
        // Read after getplayerInstance, which sets up the player on the shared service.
        Player player = service.getPlayer();
        // Window index 1 together with STATE_ENDED means both songs have played through, so both
        // were recorded in history.
        waitFor(() -> player.getCurrentWindowIndex() == 1 && player.getPlaybackState() == Player.STATE_ENDED);

        library.findViewById(R.id.chip_history).performClick();
        // Newest first: Paper Moon Parade played second and heads the list, Harborlight Avenue
        // follows at position 1.
        assertEquals("Found: 2 items", text(library));
        assertEquals("Paper Moon Parade", title(library.recyclerView, 0));
        assertEquals("Harborlight Avenue", title(library.recyclerView, 1));

        // Tapping the older row replaces the queue on the shared service; the toast and the queue
        // entry at the player's current window confirm which song plays.
        row(library.recyclerView, 1).performClick();
        player.setPlayWhenReady(false); // paused, so the short song stays on the mini-player
        assertEquals("Playing.. Harborlight Avenue", ShadowToast.getTextOfLatestToast());
        // Indexing the service's queue by the player's window checks the song actually playing,
        // wherever the queue places it.
        assertEquals("Harborlight Avenue", service.currentSongList().get(player.getCurrentWindowIndex()).getTitle());
        TextView nowPlaying = library.findViewById(R.id.textViewSongTitle);
        // The mini-player title changes asynchronously after the player reports, so this polls
        // instead of asserting at once.
        waitFor(() -> nowPlaying.getText().toString().equals("Harborlight Avenue"));
        assertEquals(View.VISIBLE, library.playerView.getVisibility());

        nowPlaying.performClick();
        // A tap on the mini-player title opens PlayerActivity.
        assertEquals(PlayerActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playlistsAreCreatedFromTheSpinnerAndTheSheetAndASongIsAddedToOne() {
        // One history entry gives the history tab a row whose menu is used later.
        AppConfigHelper.addHistory(song("lHW45k6sHAI", "Harborlight Avenue"));
        LibraryActivity library = openLibrary();
        library.findViewById(R.id.chip_playlist).performClick();
        assertEquals("There is no playlist. Try to create a one.", text(library));

        // The add button opens the playlist-title dialog that createInDialog fills.
        library.findViewById(R.id.iv_add_playlist).performClick();
        createInDialog("Road Trip");
        assertEquals("Road Trip created successfully", ShadowToast.getTextOfLatestToast());
        // The new playlist becomes the spinner's selection and, being empty, shows the playlist
        // empty message instead of a count.
        assertEquals("Road Trip", library.playlistSpinner.getSelectedItem());
        assertEquals("Currently, there is no data on this playlist. \uD83D\uDE25 Try to add a song.", text(library));

        // from the history tab, the song's "Add to playlist" sheet makes a second playlist and adds the song to it
        library.findViewById(R.id.chip_history).performClick();
        // action_playlist opens playlistOptionsDialog, a sheet listing playlists with a button for
        // a new one.
        option(library.recyclerView, 0, R.id.action_playlist);
        assertTrue(library.playlistOptionsDialog.isShowing());
        library.playlistOptionsDialog.findViewById(R.id.btn_new_playlist).performClick();
        createInDialog("Evening");
        // Creating a playlist from the sheet keeps the sheet open, and its list grows to both
        // playlists.
        assertTrue(library.playlistOptionsDialog.isShowing());
        RecyclerView sheet = library.playlistRecyclerView;
        assertEquals(2, sheet.getAdapter().getItemCount());
        // Row 0 of the sheet is Evening, the newer playlist, as the toast confirms; the song goes
        // only to it.
        row(sheet, 0).performClick();
        assertEquals("Harborlight Avenue added to Evening", ShadowToast.getTextOfLatestToast());
        library.playlistOptionsDialog.dismiss();

        library.findViewById(R.id.chip_playlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the playlist tab the spinner starts on Evening, now holding the one song;
        // position 1 is then Road Trip, which stays empty.
        assertEquals("Evening", library.playlistSpinner.getSelectedItem());
        assertEquals("Found: 1 items", text(library));
        assertEquals("Harborlight Avenue", title(library.recyclerView, 0));
        library.playlistSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Currently, there is no data on this playlist. \uD83D\uDE25 Try to add a song.", text(library));
    }

    @Test
    public void favouriteToggledFromARowShowsInTheFavouritesTabAndLeavesIt() {
        AppConfigHelper.addHistory(song("lHW45k6sHAI", "Harborlight Avenue"));
        LibraryActivity library = openLibrary();
        // On the default history tab, the first menu entry adds the song to favourites.
        option(library.recyclerView, 0, R.id.action_favorite);
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());

        library.findViewById(R.id.chip_favorite).performClick();
        assertEquals("Found: 1 items", text(library));
        assertEquals("Harborlight Avenue", title(library.recyclerView, 0));
        row(library.recyclerView, 0).findViewById(R.id.iv_more).performClick();
        // Reopening the menu from the favourites tab shows the first entry relabelled, so the menu
        // follows the stored favourite state.
        assertEquals("Remove from favorite", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());

        // Choosing it again removes the favourite, and the favourites tab refreshes at once to
        // empty.
        option(library.recyclerView, 0, R.id.action_favorite);
        assertEquals("Removed from favorite", ShadowToast.getTextOfLatestToast());
        assertNull(AppConfigHelper.getFavorite("lHW45k6sHAI"));
        assertEquals("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.", text(library));
        assertEquals(0, library.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void searchBoxFiltersTheTabItIsOn() {
        AppConfigHelper.addHistory(song("lHW45k6sHAI", "Harborlight Avenue"));
        AppConfigHelper.addHistory(song("0qZj3iD0ziG", "Paper Moon Parade"));
        AppConfigHelper.addHistory(song("dRF1dAWdej7", "Quiet Harbor"));
        LibraryActivity library = openLibrary();
        assertEquals("Found: 3 items", text(library));

        // Matching ignores case: "harbor" matches Harborlight Avenue and Quiet Harbor, giving 2.
        // Submit is false, so filtering follows each text change, not only a submit.
        library.searchView.setQuery("harbor", false);
        assertEquals("Found: 2 items", text(library));
        assertEquals(2, library.recyclerView.getAdapter().getItemCount());
        library.searchView.setQuery("waltz", false);
        // A query with no match shows the tab's empty message rather than "Found: 0 items".
        assertEquals("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.", text(library));

        // on the favourites tab the same box searches the favourites only
        AppConfigHelper.toggleFavorite(song("0qZj3iD0ziG", "Paper Moon Parade"));
        library.findViewById(R.id.chip_favorite).performClick();
        // Only Paper Moon Parade is a favourite, so "harbor" finds nothing here although two
        // history songs match it.
        library.searchView.setQuery("harbor", false);
        assertEquals(0, library.recyclerView.getAdapter().getItemCount());
        // Submitting with true filters the same way as typing.
        library.searchView.setQuery("moon", true);
        assertEquals("Paper Moon Parade", title(library.recyclerView, 0));
    }

    @Test
    public void localListsTheMusicFilesOnTheDeviceOnceReadingIsAllowed() throws IOException {
        // a song saved to the device's Music folder, as an app or the media scanner records it
        ContentValues values = new ContentValues();
        // Robolectric's MediaStore stores the record and gives it a DATA path, which is read back
        // below to create an empty file there, so both the record and the file exist.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "Lantern Song.mp3");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
        values.put(MediaStore.MediaColumns.TITLE, "Lantern Song");
        values.put(MediaStore.Audio.Media.ARTIST, "Ivo Brandt");
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // mkdirs is needed because the Music folder need not exist in the test file system,
            // and FileOutputStream fails without it.
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        LibraryActivity library = openLibrary();

        library.findViewById(R.id.chip_local).performClick();
        // Without READ_EXTERNAL_STORAGE the local chip shows a rationale dialog and the list stays
        // at "Not found..".
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("We need grant to write downloaded files"));
        assertEquals("Not found..", text(library));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // After the grant the same chip lists the song, titled from TITLE rather than from the
        // file name.
        library.findViewById(R.id.chip_local).performClick();
        assertEquals("Found: 1 items", text(library));
        assertEquals("Lantern Song", title(library.recyclerView, 0));
        // The search box filters the local tab as well; "lantern" keeps the one song.
        library.searchView.setQuery("lantern", false);
        assertEquals("Found: 1 items", text(library));
    }

    @Test
    public void searchingThePlaylistsTabWithNoPlaylistSaysThereIsNoData() {
        LibraryActivity library = openLibrary();
        library.findViewById(R.id.chip_playlist).performClick();
        library.searchView.setQuery("harbor", false);
        // With no playlist at all, a search on the playlist tab falls back to the playlist empty
        // message.
        assertEquals("Currently, there is no data on this playlist. \uD83D\uDE25 Try to add a song.", text(library));
    }

    @Test
    public void okInThePermissionDialogAsksAgainAfterADenial() {
        LibraryActivity library = openLibrary();
        // Both rationale flags make the local chip show its explanation dialog; pressing OK must
        // then request both storage permissions in one request, read before write.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        library.findViewById(R.id.chip_local).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(library).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void aSongTappedBeforeThePlayerConnectsPlaysOnceNotOnEveryReturn() {
        AppConfigHelper.addHistory(song("lHW45k6sHAI", "Harborlight Avenue"));
        // the row is tapped before the screen's start has bound the player service
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).create();
        row(controller.get().recyclerView, 0).performClick();
        controller.start().postCreate(null).resume().visible();
        // The held tap did reach the service once it was bound.
        assertEquals("Harborlight Avenue", service.currentSongList().get(0).getTitle());

        // Another screen replaces the queue; pausing and resuming must not replay the held
        // Harborlight Avenue, so Paper Moon Parade stays first.
        service.getplayerInstance(new ArrayList<>(List.of(song("0qZj3iD0ziG", "Paper Moon Parade"))), 0, "player");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paper Moon Parade", service.currentSongList().get(0).getTitle());
    }

    @Test
    public void theMiniPlayerListensOnceAfterReturnsAndNotAfterTheScreenCloses() {
        // setup runs the full lifecycle, so the mini-player is bound before playback starts.
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        service.getplayerInstance(new ArrayList<>(List.of(song("lHW45k6sHAI", "Harborlight Avenue"))), 0, "player");
        Player player = service.getPlayer();
        // The single song must end first, so the later stop is a real state change for the
        // mini-player to report.
        waitFor(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // Two pause and resume cycles: if each resume added another player listener, one event
        // would set the title several times.
        controller.pause().resume().pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        ((TextView) controller.get().findViewById(R.id.textViewSongTitle)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        player.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping makes the player idle, and exactly one recorded text shows one active listener.
        assertEquals(List.of("Player is idle. Try to play a song!"), shown);

        // After the screen is destroyed, prepare changes the player's state again, yet nothing
        // more is recorded, so its listener was removed.
        controller.pause().stop().destroy();
        player.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
    }
}
