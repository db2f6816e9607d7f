/*
 * Shows two radio song lists: a global one built from station titles and a local one built from a
 * trending search for the user's country. From these lists the user can play, queue, download,
 * favorite or file songs into playlists, and playback runs through a bound AudioPlayerService.
 * Each list comes from a Retrofit call and falls back to items cached through AppConfigHelper when
 * the call fails or returns nothing. A global song is first resolved from its title to a full
 * item, then YExtractor turns its media id into a stream URL before the item is either handed to
 * the service's player or broadcast onto the end of its queue. After each play, the saved autoplay
 * option picks a random, sequential or related recommender that resolves up to four more songs and
 * broadcasts them into the queue. A play request made while the service is unbound is parked in
 * queue and queueIndex and replayed from onServiceConnected.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevan.musicdownloader.app.adapter.MediaAdapter;
import app.ui.adapter.PlaylistChooserAdapter;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.listener.NewPlaylistClickListener;
import com.lanlevan.musicdownloader.app.listener.PlaylistDialogDismissListener;
import com.lanlevan.musicdownloader.app.listener.RadioInterstitialListener;
import com.lanlevan.musicdownloader.app.listener.RadioPlayerListener;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.RadioItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own ServiceConnection, so bound, playerService and player are filled in
 * onServiceConnected and cleared only by onServiceDisconnected. radioState decides which of
 * globalItems or localItems the play button, menu and recommenders use, and it is persisted under
 * "saved_radio_state" so the next launch opens the same list. downloadReceiver is registered in
 * onCreate and onResume and unregistered in onPause and onDestroy.
 */
public class RadioActivity extends AppCompatActivity implements ServiceConnection {

    static {
        // Runs once when the class is loaded. If the native library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the activity class fails to
        // initialize.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Built once in onCreate from layout_playlist_options_dialog. showPlaylistOptions only swaps
     * the adapter of playlistOptionsRecycler and shows the sheet, so the sheet's views and
     * listeners are reused across calls.
     */
    public BottomSheetDialog playlistDialog;
    /**
     * The click listeners on these chips save the chosen state and load that list. A chip is
     * checked in code only on first launch or when onCreate runs the first load.
     */
    public Chip localChip, globalChip;
    public Toolbar toolbar;
    /**
     * Main song list. Every load or rebind gives it a new MediaAdapter rather than updating the
     * old one.
     */
    public RecyclerView recyclerView;
    public RecyclerView playlistOptionsRecycler;
    public MaterialAlertDialogBuilder alertBuilder;
    /**
     * Rebuilt on each showPlaylistOptions call for the item being filed, from the playlists stored
     * at that moment.
     */
    public PlaylistChooserAdapter playlistAdapter;
    /**
     * Adapter currently on screen. setListItem and downloadReceiver act on it and do nothing while
     * it is still null before the first list load.
     */
    public MediaAdapter mainAdapter;
    /**
     * Shows "Please wait.." from onCreate until a loader hides it. It reappears with a retry
     * message when neither the network nor the cache yields items.
     */
    public TextView noDataText;
    public FloatingActionButton playFab;
    public ProgressBar loadingBar;
    /**
     * Set true in onServiceConnected and false only in onServiceDisconnected. playList reads it to
     * choose between using the player now and binding first.
     */
    public boolean bound = false;
    public PlayerView playerView;
    /**
     * Player owned by the service. It is replaced by playList, onServiceConnected and onResume,
     * and onPlayerStateChanged, setupPlayerView and openPlayerActivity dereference it.
     */
    public SimpleExoPlayer player;
    /**
     * Looked up in setupPlayerView, like songTitleText, so both stay null until the service first
     * connects.
     */
    public ImageView thumbnailView;
    public AudioPlayerService playerService;
    /**
     * Both values are sent with the song lookup in handleSongAction. onCreate replaces them from
     * PackageManager; if getPackageInfo throws, appVersion becomes "0.0" and packageName keeps its
     * initial text.
     */
    public String packageName = "emptypackageName",
            appVersion = "emptyappVersion";
    /**
     * Holds "stateGlobal" or "stateLocal", compared ignoring case. The play button and refresh
     * treat any other value as local, handleSongAction treats anything but "stateLocal" as global,
     * and the recommenders do nothing for other values.
     */
    public String radioState = "stateGlobal";
    /**
     * Global list, fetched only while it is empty. Its items come from station titles and have an
     * empty track URL until handleSongAction looks the song up.
     */
    public List<MediaItem> globalItems = new ArrayList<>();
    /**
     * Local trending list. Its items carry a track URL and the fast-download flag from the start,
     * so handleSongAction uses them without a lookup.
     */
    public List<MediaItem> localItems =  new ArrayList<>();
    /**
     * Read once in onCreate. The ad code reads it after null checks, but every YExtractor call
     * dereferences it for isPremiumUser without a check.
     */
    public ConfApp config;
    /**
     * Supplies the values sent with the API calls (package name, app version, key, IP, country,
     * unique id) and the encoded value the recommenders look for in track URLs. Both loaders
     * return early while it is null.
     */
    public IpResponse ipResponse;
    public AdView adView;
    public AdRequest adRequest;
    /**
     * Created in onCreate only when config enables interstitials for this screen. showAdBeforePlay
     * checks the same flag before touching it, which keeps it non-null there because config is
     * never reassigned after onCreate.
     */
    public InterstitialAd interstitialAd;
    public Banner startAppBanner;
    public TextView songTitleText;
    /**
     * selectedItem is the song last opened in the playlist sheet. currentItem is the song last
     * resolved or played, and the random recommender compares candidates against it.
     */
    public MediaItem selectedItem, currentItem;
    /**
     * Set when playList runs before the service is bound. onServiceConnected clears it and replays
     * playList with queue and queueIndex.
     */
    public boolean pendingPlay = false;
    /**
     * Songs handed to the player. handleSongAction appends every tapped song here whatever the
     * action, and a deferred playList makes this field point at the list it was given.
     */
    public ArrayList<MediaItem> queue = new ArrayList<>();
    /**
     * Start index saved together with a deferred play request.
     */
    public int queueIndex = 0;
    /** The one listener on the service's player; added on play and connect, removed on pause. */
    public RadioPlayerListener playerListener = new RadioPlayerListener(this);

    /**
     * Forwards to updateNowPlayingArt. playWithAutoplay calls it when extraction fails, so
     * playerService must be non-null at that point.
     */
    public static void refreshNowPlayingArt(RadioActivity activity) {
        activity.updateNowPlayingArt();
    }

    /**
     * Forwards to loadGlobalSongs. The autoplay dialog's OK handler uses it the first time an
     * autoplay option is saved.
     */
    public static void reloadGlobalSongs(RadioActivity activity) {
        activity.loadGlobalSongs();
    }

    /**
     * Forwards to broadcastAddAudio, where isExistInQueue becomes the show-toast extra. All shown
     * recommender callers pass false.
     */
    public static void queueSongFromActivity(RadioActivity activity, MediaItem mediaItem,
                                             boolean isExistInQueue) {
        activity.broadcastAddAudio(mediaItem, isExistInQueue);
    }

    /**
     * When bound, the service builds a player for mediaList at startPosition under the "radio"
     * state tag, the shared listener is attached, and the saved shuffle and repeat preferences are
     * applied to the new player. When unbound, a bind is requested and the arguments are parked so
     * onServiceConnected can replay them once the binder arrives.
     */
    public void playList(ArrayList<MediaItem> mediaList, int startPosition) {
        if (bound) {
            LogUtils.log("mBound is true..");
            playerView.setVisibility(View.VISIBLE);
            player = playerService.getplayerInstance(mediaList, startPosition, "radio");
            playerView.setPlayer(player);
            player.addListener(playerListener);
            boolean isShuffle = AppConfigHelper.getBooleanPref("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffle);

            // The stored int is used directly as an ExoPlayer repeat mode, so the preference must
            // hold REPEAT_MODE_OFF, ONE or ALL (0, 1 or 2).
            @Player.RepeatMode int extensionRepeatMode = AppConfigHelper
                    .getIntPref("player_options_repeat");
            player.setRepeatMode(extensionRepeatMode);
        } else {
            LogUtils.log("mBound is false..");
            bindAudioService();
            // The connection callback is delivered later, not inside bindService, so these fields
            // are still set in time for the replay.
            pendingPlay = true;
            // From here queue is the caller's list object itself, so later appends in
            // handleSongAction go into that same list.
            queue = mediaList;
            queueIndex = startPosition;
        }
    }

    /**
     * Updates the now-playing title and artwork for an ExoPlayer state code. BUFFERING and READY
     * load the image of the item at the player's current window index from the service's song
     * list. IDLE and the remaining state show a fixed message and refresh the play button icon.
     * Any exception, for example from an index outside the service list, is swallowed and the
     * previous UI stays.
     */
    public void onPlayerStateChanged(int state) {
        try {
            if (state == Player.STATE_BUFFERING) {
                // This branch has no null check on songTitleText. Without the view this line
                // throws, and the catch below skips the artwork load too.
                songTitleText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                Glide
                        .with(RadioActivity.this)
                        .load(playerService.currentSongList()
                                .get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } else if (state == Player.STATE_READY) {
                // setSongTitle guards against a missing view or title and also refreshes the play
                // button.
                setSongTitle(playerService.getTitleSongNowPlaying());
                Glide
                        .with(RadioActivity.this)
                        .load(playerService.currentSongList()
                                .get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } else if (state == Player.STATE_IDLE) {
                if (songTitleText != null) {
                    songTitleText.setText("Player is idle. Try to play a song!");
                    updatePlayFabIcon();
                }
            } else {
                if (songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                    updatePlayFabIcon();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes mediaItem into row position first; for a global song this is the resolved item from
     * handleSongAction rather than the title-only row. The chooser adapter is rebuilt from the
     * current Realm playlists each time, then the prepared sheet is shown.
     */
    public void showPlaylistOptions(MediaItem mediaItem, int position) {
        setListItem(mediaItem, position);
        selectedItem = mediaItem;
        RealmResults<PlaylistPost> data = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistChooserAdapter(
                RadioActivity.this, data, mediaItem);
        playlistOptionsRecycler.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    /**
     * Handles the toolbar up arrow enabled in onCreate by running the normal back action, and
     * reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Fetches only while globalItems is empty. Once the list holds items, a call here just binds a
     * new adapter to them, so refresh and chip taps do not refetch. Without ipResponse the method
     * returns at once and leaves the loading views as they are. A fetch caches its items under
     * "stateGlobal"; an empty body or a failed call falls back to that cache and then to the
     * no-data message.
     */
    public final void loadGlobalSongs() {
        if (globalItems.size() < 1) {
            if (ipResponse == null) {
                return;
            }
            loadingBar.setVisibility(View.VISIBLE);
            globalItems.clear();
            Retrofit.Builder httpClient = new Retrofit.Builder();
            RequestAPI service = ImageLoader.createService(httpClient, RequestAPI.class);
            Call<SongsResponse> stationsCall = service.getRadioStation(
                    ipResponse.getPackageName(),
                    ipResponse.getAppVersion(),
                    ipResponse.getJkey());

            stationsCall.enqueue(new Callback<SongsResponse>() {
                @Override
                public void onResponse(Call<SongsResponse> call,
                                       Response<SongsResponse> response) {

                    // Success means a non-null body with at least one result. Retrofit gives a
                    // null body for a non-2xx response, so an error status falls through to the
                    // cache like an empty result.
                    if (response.body() != null && response.body().getResults().size() > 0) {
                        for (SongItem item : response.body().getResults()) {
                            // Station items only carry a title. The artist is the default_artist
                            // string, every station gets the same fixed image URL, the title fills
                            // both the media id and title slots (as loadLocalSongs' order shows),
                            // and the track URL stays empty.
                            MediaItem mediaItem = new MediaItem(getResources()
                                    .getString(R.string.default_artist),
                                    "https://images.unsplash.com/"
                                            + "photo-1495305379050-64540d6ee95d?"
                                            + "ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxle"
                                            + "HBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%"
                                            + "3D&auto=format&fit=crop&w=500&q=60",
                                    item.getTitle(),
                                    item.getTitle(), "");
                            globalItems.add(mediaItem);
                        }
                        // Cached so later empty or failed responses can rebuild the list in the
                        // branches below.
                        AppConfigHelper.saveRadioItems(
                                globalItems,
                                RadioActivity.this, "stateGlobal");
                        // Each successful branch ends the same way: a new adapter over
                        // globalItems, then the no-data text and the spinner are hidden.
                        recyclerView.setNestedScrollingEnabled(true);
                        mainAdapter = new MediaAdapter(
                                RadioActivity.this,
                                globalItems);
                        recyclerView.setAdapter(mainAdapter);
                        noDataText.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    } else {
                        // Reached on a null or empty body. Cached RadioItems are turned back into
                        // MediaItems. Any exception here is swallowed and leaves the UI as it was,
                        // spinner included.
                        try {
                            List<RadioItem> data = AppConfigHelper
                                    .getRadioItems("stateGlobal");
                            if (data != null && data.size() > 0) {
                                for (RadioItem item : data) {
                                    MediaItem mediaItem = item
                                            .getMediaItem(RadioActivity.this);
                                    globalItems.add(mediaItem);
                                }
                                recyclerView.setNestedScrollingEnabled(true);
                                mainAdapter = new MediaAdapter(
                                        RadioActivity.this,
                                        globalItems);
                                recyclerView.setAdapter(mainAdapter);
                                noDataText.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);
                            } else {
                                // Neither network nor cache had items, so the message stays
                                // visible and the list keeps its last adapter.
                                Toast.makeText(RadioActivity.this, "No data for now, try again! \ud83d\ude25",
                                        Toast.LENGTH_SHORT).show();
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText("No data for now, try again"
                                        + " and refresh! \ud83d\ude25");
                                loadingBar.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // A network failure uses the same cache fallback as an empty response.
                @Override
                public void onFailure(Call<SongsResponse> call,
                                      Throwable t) {
                    try {
                        List<RadioItem> data = AppConfigHelper
                                .getRadioItems("stateGlobal");
                        if (data != null && data.size() > 0) {
                            for (RadioItem item : data) {
                                MediaItem mediaItem = item
                                        .getMediaItem(RadioActivity.this);
                                globalItems.add(mediaItem);
                            }
                            recyclerView.setNestedScrollingEnabled(true);
                            mainAdapter = new MediaAdapter(
                                    RadioActivity.this,
                                    globalItems);
                            recyclerView.setAdapter(mainAdapter);
                            noDataText.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(RadioActivity.this, "No data for now, try again! \ud83d\ude25",
                                    Toast.LENGTH_SHORT).show();
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No data for now, try again"
                                    + " and refresh! \ud83d\ude25");
                            loadingBar.setVisibility(View.GONE);
                        }

                    } catch (Exception ignored) {
                    }

                }
            });
        } else {
            recyclerView.setNestedScrollingEnabled(true);
            mainAdapter = new MediaAdapter(RadioActivity.this, globalItems);
            recyclerView.setAdapter(mainAdapter);
            noDataText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Has the same shape as loadGlobalSongs for the local list. It fetches only while localItems
     * is empty and otherwise rebinds, returns silently without ipResponse, caches under
     * "stateLocal", and falls back to that cache on an empty or failed response. Results are
     * trending songs for the user's country, and every item, fresh or cached, gets the
     * fast-download flag.
     */
    public final void loadLocalSongs() {
        if (localItems.size() < 1) {
            if (ipResponse == null) {
                return;
            }
            // Falls back to "US" when the IP lookup returned no country.
            String country = "US";
            if (ipResponse.getCountry() != null) {
                country = ipResponse.getCountry();
            }
            localItems.clear();
            loadingBar.setVisibility(View.VISIBLE);
            Retrofit.Builder httpClient = new Retrofit.Builder();
            RequestAPI service = ImageLoader.createService(httpClient, RequestAPI.class);
            Call<SearchResponse> trendingCall = service.getTrendingByCountry(
                    country);

            trendingCall.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if (response.body() != null
                            && response.body().getResults().size() > 0) {
                        for (MediaItem item : response.body().getResults()) {
                            // Each result is copied into a new MediaItem whose track URL comes
                            // from getTrackUrl(ipResponse). The recommenders use the same overload
                            // for URLs that lack the encoded IP value.
                            MediaItem mediaItem = new MediaItem(item.getArtist(),
                                    item.getImageUrl(),
                                    item.getMediaId(),
                                    item.getTitle(),
                                    item.getTrackUrl(ipResponse)
                            );
                            mediaItem.setFastDl(true);
                            localItems.add(mediaItem);
                        }
                        // Cached under "stateLocal" so the fallbacks below can restore this list.
                        AppConfigHelper.saveRadioItems(
                                localItems,
                                RadioActivity.this,
                                "stateLocal");
                        recyclerView.setNestedScrollingEnabled(true);
                        mainAdapter = new MediaAdapter(RadioActivity.this, localItems);
                        recyclerView.setAdapter(mainAdapter);
                        noDataText.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    } else {
                        try {
                            List<RadioItem> data = AppConfigHelper
                                    .getRadioItems("stateLocal");
                            if (data != null && data.size() > 0) {
                                for (RadioItem item : data) {
                                    MediaItem mediaItem = item
                                            .getMediaItem(RadioActivity.this);
                                    // Set again on cached items so local songs from either source
                                    // are marked the same way.
                                    mediaItem.setFastDl(true);
                                    localItems.add(mediaItem);
                                }
                                recyclerView.setNestedScrollingEnabled(true);
                                mainAdapter = new MediaAdapter(
                                        RadioActivity.this,
                                        localItems);
                                recyclerView.setAdapter(mainAdapter);
                                noDataText.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(
                                        RadioActivity.this,
                                        "No data for now, try again! \ud83d\ude25",
                                        Toast.LENGTH_SHORT).show();
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText("No data for now, try again"
                                        + " and refresh! \ud83d\ude25");
                                loadingBar.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // A network failure uses the same cache fallback as an empty response, including
                // the fast-download flag.
                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    try {
                        List<RadioItem> data = AppConfigHelper
                                .getRadioItems("stateLocal");
                        if (data != null && data.size() > 0) {
                            for (RadioItem item : data) {
                                MediaItem mediaItem = item
                                        .getMediaItem(RadioActivity.this);
                                mediaItem.setFastDl(true);
                                localItems.add(mediaItem);
                            }
                            recyclerView.setNestedScrollingEnabled(true);
                            mainAdapter = new MediaAdapter(RadioActivity.this, localItems);
                            recyclerView.setAdapter(mainAdapter);
                            noDataText.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(RadioActivity.this, "No data for now, try again! \ud83d\ude25",
                                    Toast.LENGTH_SHORT).show();
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No data for now, try again"
                                    + " and refresh! \ud83d\ude25");
                            loadingBar.setVisibility(View.GONE);
                        }

                    } catch (Exception ignored) {
                    }

                }
            });
        } else {
            recyclerView.setNestedScrollingEnabled(true);
            mainAdapter = new MediaAdapter(RadioActivity.this, localItems);
            recyclerView.setAdapter(mainAdapter);
            noDataText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title from the service, then loads the current song's artwork into the round
     * thumbnail. With no player, or an empty or missing service list, it shows the bundled music
     * icon instead. The first line runs outside the try, so playerService must be non-null.
     */
    public final void updateNowPlayingArt() {
        setSongTitle(playerService.getTitleSongNowPlaying());
        try {
            // The index comes from the player rather than a stored position, so the art follows
            // whichever item the player is on.
            if (player != null
                    && (playerService.currentSongList() != null
                    && playerService.currentSongList().size() > 0)) {
                Glide
                        .with(RadioActivity.this)
                        .load(playerService.currentSongList()
                                .get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            } else {
                Glide
                        .with(RadioActivity.this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Only hands interstitialAd to ImageLoader.loadInterstitial when ads are on, the user is not
     * premium, interstitials are enabled and AdMob is this screen's network. showAdBeforePlay
     * displays the ad once isLoaded reports true.
     */
    public void showInterstitialAd() {
        if (config != null && config.isAdEnabled()) {
            if (!config.isPremiumUser()) {
                if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                    if (config.isAdTypeAdmobSecondActivity()) {
                        ImageLoader.loadInterstitial(interstitialAd);
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. OK fills two lists through checkPermissions:
     * permissionsNeeded gets every permission not yet granted, while permissionNames gets a
     * readable name only when checkPermissions returns false. The system request with code 124 is
     * made only when both lists are non-empty. For example, if read is missing with a rationale
     * due and write is granted, permissionsNeeded holds read but permissionNames is empty, so no
     * request is made.
     */
    public void showPermissionDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                RadioActivity activity = RadioActivity.this;
                List<String> permissionNames = new ArrayList<>();
                List<String> permissionsNeeded = new ArrayList<>();
                if (!activity.checkPermissions(permissionsNeeded, "android.permission.READ_EXTERNAL_STORAGE")) {
                    permissionNames.add("Read Files");
                }
                if (!activity.checkPermissions(permissionsNeeded, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    permissionNames.add("Write Files");
                }
                if (permissionsNeeded.size() > 0 && permissionNames.size() > 0) {
                    ActivityCompat.requestPermissions(activity,
                            permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 124);
                }
            }
        });
        // Declining only shows a warning toast; the dialog is not shown again from here.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(RadioActivity.this,
                        "Please allow the files permission. Main features will not working properly."
                        , Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();

    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and the binder arrives later in
     * onServiceConnected. onStart, onResume and a deferred playList all call this, so it can run
     * several times while the screen is visible.
     */
    public final void bindAudioService() {
        try {
            Intent intent = new Intent(this, AudioPlayerService.class);
            bindService(intent, this, BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(RadioActivity.this, "An error occured while running a service",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From API 33 a receiver registered at runtime must declare whether other apps may reach it.
     * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app and the system; older versions
     * use the plain overload.
     */
    private void registerDownloadReceiver(IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, intentFilter);
        }
    }

    /**
     * Acts only on request code 124, the same number the permission request uses. RESULT_OK thanks
     * the user, RESULT_CANCELED shows the permission dialog again, and any other result shows a
     * warning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(RadioActivity.this, "Thanks. Permission granted",
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                showPermissionDialog();
            } else {
                Toast.makeText(RadioActivity.this, "Please allow the files permission. "
                                + "Main features will not working properly.",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sets the screen up in a fixed order: views and the playlist sheet, toolbar, download
     * receiver, saved radio state, app version, config and IP data, ads, list layout, first load,
     * then the play button and chip listeners. config and ipResponse must be read before the first
     * load because the isMainSearch gate and both loaders depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        playFab = findViewById(R.id.fab_play);
        globalChip = findViewById(R.id.chip_global);
        localChip = findViewById(R.id.chip_local);
        loadingBar = findViewById(R.id.progressBarLoading);
        playerView = findViewById(R.id.playerView);
        playlistDialog = new BottomSheetDialog(this);
        // The sheet's recycler has the same id as the main list, but it is looked up inside this
        // inflated view, so it cannot be confused with the activity's list.
        View view = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(view);
        Button newplaylistBtn = view.findViewById(R.id.btn_new_playlist);
        playlistOptionsRecycler = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        playlistOptionsRecycler.setLayoutManager(linearLayoutManager);
        playlistDialog.setOnDismissListener(new PlaylistDialogDismissListener(this));
        newplaylistBtn.setOnClickListener(new NewPlaylistClickListener(this));
        // initiate toolbar
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar only because setSupportActionBar
        // ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.radio_text));
        toolbar.setTitleTextColor(Color.WHITE);
        // Registration errors are ignored. onResume, which follows onCreate, registers the
        // receiver again.
        try {
            // Register broadcast receiver
            IntentFilter intentFilter = new IntentFilter(
                    "receive_download_file_mp3downloader_waptrick");
            registerDownloadReceiver(intentFilter);
        } catch (Exception ignored) {
        }
        // State of radios
        if (AppConfigHelper.getStringPref("saved_radio_state") == null) {
            radioState = "stateGlobal";
            globalChip.setChecked(true);
            // Save state
            AppConfigHelper.putStringPref("saved_radio_state", "stateGlobal");
        } else {
            // The chip matching a saved state is checked later, and only when the first load runs.
            radioState = AppConfigHelper.getStringPref("saved_radio_state");
        }

        try {
            // If getPackageInfo throws, appVersion becomes "0.0" and the packageName assignment is
            // skipped, so it keeps its initial text.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        config = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();
        // Load the advertisement
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        // Ads are set up only when config exists, ads are enabled and the user is not premium;
        // every other case hides both banners. This first chain initializes the SDK for the
        // configured network: AdMob, or StartApp with the configured id or the bundled one.
        // "UNITY" and "APPLOVIN" are matched but do nothing.
        if (config != null && config.isAdEnabled()) {
            if (!config.isPremiumUser()) {
                if (config != null && config.isAdTypeAdmobSecondActivity()) {
                    // init of google admob app id
                    AppConfigHelper.initAdmob(this,
                            getString(R.string.google_admob_app_id));
                } else if (config != null
                        && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity()
                        .equalsIgnoreCase("STARTAPP")) {
                    // Uses the StartApp id from config when present, otherwise the startapp_app_id
                    // string. Return ads follow the config flag either way.
                    if (config != null && config.getAdSaId() != null) {
                        // init StartApp SDK
                        StartAppSDK.init(this, config.getAdSaId(), config
                                .getAdSaReturnEnabled());
                    } else {
                        // init StartApp SDK
                        StartAppSDK.init(this, getResources()
                                .getString(R.string.startapp_app_id), config
                                .getAdSaReturnEnabled());
                    }
                    // The StartApp splash ad is switched off unless config enables it.
                    if (!config.getAdSaSplashEnabled()) {
                        StartAppAd.disableSplash();
                    }
                } else if (config != null
                        && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase(
                        "UNITY")) {
                } else if (config != null
                        && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase(
                        "APPLOVIN")) {
                }
                // AdMob shows adView and hides the StartApp banner, StartApp does the reverse, and
                // "UNITY" and "APPLOVIN" hide both. When banners are off for this screen, both are
                // hidden. A network name matching none of these leaves the layout's own
                // visibility.
                if (config.isAdExplorePlaylistSongEnabled()) {
                    if (config != null && config.isAdTypeAdmobSecondActivity()) {
                        adView.setVisibility(View.VISIBLE);
                        startAppBanner.hideBanner();

                        // set adRequest for google admob banner
                        adRequest = ImageLoader.createAdRequest(startAppBanner, View.GONE);
                        adView.loadAd(adRequest);

                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("STARTAPP")) {
                        startAppBanner.showBanner();
                        startAppBanner.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.GONE);
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("UNITY")) {
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("APPLOVIN")) {
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    }
                } else {
                    adView.setVisibility(View.GONE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                }

                // The interstitial is created whenever interstitials are enabled, whatever the
                // network, so showAdBeforePlay can rely on it. Its first load is requested here,
                // and RadioInterstitialListener receives its events.
                if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getString(
                            R.string.google_admob_intersial_id));

                    ImageLoader.loadInterstitial(interstitialAd);

                    // set ad listener
                    interstitialAd.setAdListener(new RadioInterstitialListener(this));

                    if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("STARTAPP")) {
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("UNITY")) {
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("APPLOVIN")) {
                    }
                }
            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        // Tells RecyclerView that adapter changes do not alter its own size, so item updates do
        // not trigger a relayout of the parent.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager_ = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager_);
        recyclerView.setNestedScrollingEnabled(true);
        // Stays as "Please wait.." until a loader hides it, and stays visible if no load starts.
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please wait..");
        try {
            // The first load needs the isMainSearch flag and a saved autoplay option. Without an
            // option the settings dialog opens instead, and its OK handler loads the global list
            // on that first save. A missing config or a disabled flag only shows a toast, and the
            // lists stay empty.
            if (config != null && config.isMainSearch()) {
                if (AppConfigHelper.getStringPref("radio_autoplay_options") != null) {
                    // Load data based on a state who changed
                    if (radioState.equalsIgnoreCase("stateGlobal")) {
                        globalChip.setChecked(true);
                        loadGlobalSongs();
                    } else {
                        localChip.setChecked(true);
                        loadLocalSongs();
                    }
                } else {
                    noDataText.setVisibility(View.GONE);
                    showAutoplaySettings();
                }

            } else {
                Toast.makeText(
                        RadioActivity.this,
                        "No data right now \u2639",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }

        // Plays a random song from the active list. A shallow copy of the list is passed, so
        // handleSongAction's index refers to that copy while the MediaItem objects are still the
        // displayed ones.
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioState.equalsIgnoreCase("stateGlobal")) {
                    if (globalItems.size() > 0) {
                        Random random = new Random();
                        // nextInt(n) returns 0 to n-1, so with 12 items select is 0 to 11. The
                        // size check above avoids nextInt(0), which throws.
                        int select = random.nextInt(globalItems.size());
                        handleSongAction(
                                new ArrayList<>(globalItems),
                                select,
                                "play");
                    } else {
                        Toast.makeText(RadioActivity.this,
                                "Please wait.. The songs on Global are still not available.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (localItems.size() > 0) {
                        Random random = new Random();
                        int select = random.nextInt(localItems.size());
                        handleSongAction(
                                new ArrayList<>(localItems),
                                select,
                                "play");
                    } else {
                        Toast.makeText(RadioActivity.this,
                                "Please wait.. The songs on Local are still not available.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The state is saved before loading, so the choice survives even if the load fails.
        // Tapping the chip for a list that already holds items only rebinds its adapter.
        globalChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioState = "stateGlobal";
                // Save state
                AppConfigHelper.putStringPref("saved_radio_state", "stateGlobal");
                if (config != null && config.isMainSearch()) {
                    loadGlobalSongs();
                } else {
                    Toast.makeText(
                            RadioActivity.this,
                            "No data right now \u2639",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Mirrors the global chip for the local list.
        localChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioState = "stateLocal";
                // Save state
                AppConfigHelper.putStringPref("saved_radio_state", "stateLocal");

                if (config != null && config.isMainSearch()) {
                    loadLocalSongs();
                } else {
                    Toast.makeText(
                            RadioActivity.this,
                            "No data right now \u2639",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inflates the menu whose download, refresh and settings items are handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(
                R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    /**
     * onPause has already unregistered the receiver by now, so unregisterReceiver throws
     * IllegalArgumentException, and the catch absorbs it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // UnRegister broadcast receiver
            unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Download-all requires isMainSearch and a non-empty adapter. It opens BulkdownloaderActivity
     * with a copy of the active list and a source tag: "explore_playlist" for global, "trending"
     * for local. Because the gate is the adapter count, an empty active list behind a filled
     * adapter starts the activity with no extras.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_download:
                if (config != null && config.isMainSearch()) {
                    if (mainAdapter != null && mainAdapter.getItemCount() > 0) {
                        // launch the bulk downloader
                        Intent downloaderActivity = new Intent(
                                RadioActivity.this,
                                BulkdownloaderActivity.class);
                        if (radioState.equalsIgnoreCase("stateGlobal")) {
                            if (globalItems.size() > 0) {
                                downloaderActivity.putExtra(
                                        "source_download",
                                        "explore_playlist");
                                downloaderActivity.putParcelableArrayListExtra(
                                        "media_list",
                                        new ArrayList<>(globalItems));
                            }
                        } else if (radioState.equalsIgnoreCase("stateLocal")) {
                            if (localItems.size() > 0) {
                                downloaderActivity.putExtra(
                                        "source_download",
                                        "trending");
                                downloaderActivity.putParcelableArrayListExtra(
                                        "media_list",
                                        new ArrayList<>(localItems));
                            }

                        }
                        startActivity(downloaderActivity);
                    } else {
                        Toast.makeText(RadioActivity.this,
                                "No data found.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(
                            RadioActivity.this,
                            "This feature currently is not available \u2639",
                            Toast.LENGTH_SHORT).show();
                }
                return true;

            // Refresh shows "Loading.." and calls the active loader. A loader whose list already
            // holds items only rebinds and hides the text, so data is fetched again only when that
            // list is empty.
            case R.id.action_refresh:
                if (config != null && config.isMainSearch()) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("Loading..");
                    Toast.makeText(RadioActivity.this,
                            "Please wait. Refreshing data..",
                            Toast.LENGTH_SHORT).show();
                    if (radioState.equalsIgnoreCase("stateGlobal")) {
                        loadGlobalSongs();
                    } else {
                        loadLocalSongs();
                    }
                } else {
                    Toast.makeText(
                            RadioActivity.this,
                            "No data right now \u2639",
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            // Opens the autoplay dialog whether or not the first load has happened.
            case R.id.action_settings:
                showAutoplaySettings();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Unbinds and detaches the shared listener so the paused screen stops getting player
     * callbacks. bound and playerService keep their values, because unbinding does not call
     * onServiceDisconnected.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
        if (player != null) {
            player.removeListener(playerListener);
        }
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebinds and registers the receiver again. If a player was known before the pause, it is
     * fetched again from the service and the view is set up right away; the connection callback
     * for the new bind sets it up once more.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindAudioService();
        try {
            // Register broadcast receiver
            IntentFilter intentFilter = new IntentFilter(
                    "receive_download_file_mp3downloader_waptrick");
            registerDownloadReceiver(intentFilter);
        } catch (Exception ignored) {
        }
        if (playerService != null) {
            if (player != null) {
                player = playerService.getPlayer();
                if (player != null) {
                    try {
                        setupPlayerView();
                    } catch (Exception e) {
                        Toast.makeText(RadioActivity.this, "An error occured.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Takes the service from the binder, marks the activity bound and wires the service's current
     * player into the view. setupPlayerView dereferences player, so getPlayer must return a player
     * here. pendingPlay is cleared first, and with bound now true the replayed playList goes
     * straight to the player.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AudioPlayerService.MyBinder binder =
                (AudioPlayerService.MyBinder) iBinder;
        playerService = binder.getService();
        bound = true;
        player = playerService.getPlayer();
        setupPlayerView();

        if (pendingPlay && queue.size() > 0) {
            pendingPlay = false;
            playList(queue, queueIndex);
        }

    }

    /**
     * Called only when the connection to the service is lost unexpectedly. The next playList then
     * binds again and defers its request.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        bound = false;
        playerService = null;
    }

    /**
     * First bind of a visible session; onResume binds again after every pause.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindAudioService();
    }

    /**
     * Keeps the playback controller on screen (shown, auto-shown, not hidden on touch), attaches
     * the player, and looks up the title and thumbnail views, which stay null until this first
     * runs. That is why other methods null-check songTitleText. Both views open the full player.
     * It then refreshes art, title and button, attaches the shared listener and applies saved
     * shuffle and repeat, so player and playerService must be non-null even though the visibility
     * check allows a null player.
     */
    public final void setupPlayerView() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(player);
        if (player != null) {
            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }
        // A marquee only scrolls while the view is selected and single-line, which the next two
        // lines set.
        songTitleText = findViewById(R.id.textViewSongTitle);
        songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleText.setSelected(true);
        songTitleText.setSingleLine(true);
        songTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerActivity();
            }
        });
        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPlayerActivity();
                    }
                });
        updateNowPlayingArt();
        updatePlayFabIcon();
        player.addListener(playerListener);
        setSongTitle(playerService.getTitleSongNowPlaying());
        boolean isShuffle = AppConfigHelper.getBooleanPref("player_options_shuffle");
        player.setShuffleModeEnabled(isShuffle);

        @Player.RepeatMode int extensionRepeatMode = AppConfigHelper
                .getIntPref("player_options_repeat");
        player.setRepeatMode(extensionRepeatMode);
    }

    /**
     * Shows an interstitial before the player opens when config allows. For AdMob it shows a
     * loaded ad or otherwise requests one for a later call; StartApp shows its own ad at once.
     * "UNITY" and "APPLOVIN" are matched but show nothing.
     */
    public void showAdBeforePlay() {
        if (config != null && config.isAdEnabled()) {
            if (!config.isPremiumUser()) {
                if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                    if (config.isAdTypeAdmobSecondActivity()) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            showInterstitialAd();
                        }
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("STARTAPP")) {
                        StartAppAd.showAd(this);
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("UNITY")) {
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("APPLOVIN")) {
                    }
                }
            }
        }
    }

    /**
     * StartApp-only variant, used after a successful download. AdMob and the other networks get no
     * ad here.
     */
    public void showStartAppAd() {
        if (config != null && config.isAdEnabled()) {
            if (!config.isPremiumUser()) {
                if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                    if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("STARTAPP")) {
                        StartAppAd.showAd(this);
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("UNITY")) {
                    } else if (config != null
                            && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity()
                            .equalsIgnoreCase("APPLOVIN")) {
                    }
                }
            }
        }
    }

    /**
     * Shows the optional ad, opens PlayerActivity, then refreshes this screen for the player's
     * current state. player must be non-null here.
     */
    public void openPlayerActivity() {
        if (AppUtils.shouldShowAd()) {
            showAdBeforePlay();
        }

        Intent intent = new Intent(RadioActivity.this, PlayerActivity.class);
        startActivity(intent);
        onPlayerStateChanged(player.getPlaybackState());
    }

    /**
     * Lets the user choose how follow-up songs are queued, stored under "radio_autoplay_options"
     * as Random, Related or Sequential. The one-element array carries the pick out of the spinner
     * listener, because an anonymous class can only capture effectively final locals. OK saves the
     * pick, and on the first save it also loads the global list that onCreate skipped. Cancel or
     * dismissing saves nothing.
     */
    public void showAutoplaySettings() {
        MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(RadioActivity.this);
        // set message
        alertBuilder.setMessage("Autoplay Setting");
        View view = getLayoutInflater().inflate(
                R.layout.layout_settings_radioactivity, null);
        alertBuilder.setView(view);
        alertBuilder.setCancelable(true);
        alertBuilder.create();
        final String[] data = {"Random", "Related", "Sequential"};
        final String[] selected = {""};
        Spinner spinnerPreferences = view
                .findViewById(R.id.spinner_autoplay_preferences);
        ArrayAdapter arrayAdapter = new ArrayAdapter(RadioActivity.this,
                android.R.layout.simple_spinner_dropdown_item, data);
        spinnerPreferences.setAdapter(arrayAdapter);
        if (AppConfigHelper.getStringPref("radio_autoplay_options") != null) {
            selected[0] = AppConfigHelper.getStringPref("radio_autoplay_options");
            String options = selected[0];
            // Matching ignores case. The position stays -1 if the saved text matches none of the
            // three options.
            int spinnerPosition = -1;
            for (int i = 0; i < 3; i++) {
                if (data[i].equalsIgnoreCase(options)) {
                    spinnerPosition = i;
                    break;
                }
            }
            spinnerPreferences.setSelection(spinnerPosition);
        } else {
            // Value saved if the spinner listener never reports a selection.
            selected[0] = "Sequential";
        }
        spinnerPreferences.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(
                            AdapterView<?> adapter,
                            View view,
                            int position,
                            long id) {
                        selected[0] = data[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapter) {
                    }
                });
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked before the save two lines below, so it is true only on the first save.
                if (AppConfigHelper.getStringPref("radio_autoplay_options") == null) {
                    reloadGlobalSongs(RadioActivity.this);
                }
                AppConfigHelper.putStringPref("radio_autoplay_options", selected[0]);
                Toast.makeText(RadioActivity.this, "Saved.", Toast.LENGTH_SHORT).show();
            }
        });
        alertBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // show alert dialog
        alertBuilder.show();
    }

    /**
     * Shows the add-to-queue icon once the service has played something and is in the "radio" or
     * "player" state, otherwise the play icon. playWithAutoplay uses the same isFirstPlay test to
     * queue a song instead of starting playback.
     */
    public final void updatePlayFabIcon() {
        if (playerService != null
                && !playerService.isFirstPlay()) {
            if (playerService.getCurrentState()
                    .equalsIgnoreCase("radio")
                    || playerService.getCurrentState()
                    .equalsIgnoreCase("player")) {
                playFab.setImageDrawable(
                        getResources().
                                getDrawable(R.drawable.ic_music_add_white_24dp));
            } else {
                playFab.setImageDrawable(
                        getResources().getDrawable(
                                R.drawable.ic_play_arrow_white_24dp));
            }

        } else {
            playFab.setImageDrawable(
                    getResources().getDrawable(
                            R.drawable.ic_play_arrow_white_24dp));
        }
    }

    /**
     * Resolves a stream URL for mediaItem's id, then broadcasts the start-download action with the
     * item under "media_item". If extraction fails, the item is broadcast with its URLs unchanged.
     * The retry button of the failed-download dialog uses this; downloadSongAt does the same plus
     * a row update.
     */
    public void downloadSong(MediaItem mediaItem) {
        Toast.makeText(
                RadioActivity.this,
                "Starting download: " + mediaItem.getTitle()
                        + ".\nSee download progress on the notification.",
                Toast.LENGTH_LONG).show();
        new YExtractor(config, config.isPremiumUser(),
                new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> list) {
                        String linkDownload = "";
                        // Each pass overwrites linkDownload, so with URLs a, b and c the item gets
                        // c. An empty list leaves "" in both URL fields.
                        for (YMedia items : list) {
                            linkDownload = items.getUrl();
                        }
                        mediaItem.setDownloadLinkFast(linkDownload);
                        mediaItem.setTrackUrl(linkDownload);
                        mediaItem.setFastDl(true);

                        // start the download process
                        Intent downloadFileIntent = new Intent(
                                "start_download_file_mp3downloader_waptrick");
                        downloadFileIntent.putExtra("media_item", mediaItem);
                        RadioActivity.this.sendBroadcast(downloadFileIntent);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        // start the download process
                        Intent downloadFileIntent =
                                new Intent("start_download_file_mp3downloader_waptrick");
                        downloadFileIntent.putExtra("media_item", mediaItem);
                        RadioActivity.this.sendBroadcast(downloadFileIntent);
                    }

                    @Override
                    public void onStart(boolean isStart) {
                    }
                }).useDefaultLogin().Extract(mediaItem.getMediaId());
    }

    /**
     * The show-toast extra simply mirrors isResumePlayer; both branches write the same key.
     */
    public final void broadcastAddAudio(MediaItem selectedItem, boolean isResumePlayer) {
        Intent addAudioIntent = new Intent("add_new_audio_mp3downloader_waptrick");
        addAudioIntent.putExtra(
                "add_new_audio_mp3downloader_waptrick", selectedItem);

        if (isResumePlayer) {
            addAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
        } else {
            addAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", false);
        }
        sendBroadcast(addAudioIntent);
    }

    /**
     * Queues up to four songs that follow position in songs. Local items already have media ids,
     * so each is extracted on its own and broadcast into the queue only when extraction succeeds.
     * Global items only have titles, so up to four titles go to YMultiItemExtractor together, and
     * each returned item is extracted and queued even if that extraction fails. Any other
     * radioState queues nothing.
     */
    public final void queueSequentialRecommendations(final ArrayList<MediaItem> songs,
                                                     int position) {
        LogUtils.log("Getting recommendation without random..");
        LogUtils.log("Current state..: " + radioState);
        if (radioState.equalsIgnoreCase("stateLocal")) {
            // The window starts after the clicked position. For example, position 2 with 5 songs
            // gives indexes 3 and 4.
            for (int i = position + 1; i < position + 5; i++) {
                // Stops at the end of the list, so the last song queues no follow-ups.
                if (i < songs.size()) {
                    // Copied into a local because the anonymous listener needs an effectively
                    // final variable, and i changes on each pass.
                    int target = i;
                    new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<YMedia> list) {
                            for (YMedia items : list) {
                                // Updates the list's own item object in place, so any row holding
                                // the same object gets the stream URL as well.
                                songs.get(target).setFastDl(true);
                                songs.get(target).setTrackUrl(items.getUrl());
                                songs.get(target).setDownloadLinkFast(items.getUrl());
                            }
                            LogUtils.log("Success getting video data: "
                                    + songs.get(target).getTitle());
                            boolean isExistInQueue = false;
                            queueSongFromActivity(
                                    RadioActivity.this,
                                    songs.get(target),
                                    isExistInQueue);
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException extractorException) {
                        }

                        @Override
                        public void onStart(boolean isStart) {
                        }
                    }).Extract(songs.get(i).getMediaId());
                }
            }
        } else if (radioState.equalsIgnoreCase("stateGlobal")) {
            try {
                // Four slots, one per follow-up. Slots past the end of songs stay null and are
                // passed on that way; with 10 songs and position 7 the slots are [title 8, title
                // 9, null, null].
                String[] trackUrl = new String[4];
                // Both branches fill the same slots because the bounds check skips indexes past
                // the end. With 3 songs and position 0 the else branch gives [title 1, title 2,
                // null, null].
                if (4 < songs.size()) {
                    for (int ij = 0; ij < 4; ij++) {
                        int selectedIndex = position + 1 + ij;
                        if (selectedIndex < songs.size()) {
                            trackUrl[ij] = songs.get(selectedIndex).getTitle();
                        }
                    }
                } else {
                    for (int ij = 0; ij < songs.size(); ij++) {
                        int selectedIndex = position + 1 + ij;
                        if (selectedIndex < songs.size()) {
                            trackUrl[ij] = songs.get(selectedIndex).getTitle();
                        }
                    }
                }
                // Logs all four slots, null ones included.
                int i = 0;
                while (i < 4) {
                    LogUtils.log("Candidate video data: " + trackUrl[i]);
                    i++;
                }
                new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<MediaItem> list) {
                        LogUtils.log("Success getting videos data..");
                        for (MediaItem item : list) {
                            if (ipResponse != null) {
                                // An item whose track URL lacks ipResponse's encoded value is
                                // rebuilt through getTrackUrl(ipResponse) and flagged for fast
                                // download. Without ipResponse the URL is left alone.
                                if (!item.getTrackUrl()
                                        .contains(ipResponse.getURLEncoded())) {
                                    item.setFastDl(true);
                                    item.setTrackUrl(
                                            item.getTrackUrl(ipResponse));
                                }
                            }
                            // A second extraction by media id replaces the URL with the extracted
                            // stream. On failure the item is still queued with the URL set above.
                            new YExtractor(config, config.isPremiumUser(),
                                    new YExtractor.ExtractorListner() {
                                        @Override
                                        public void onExtractionDone(List<YMedia> list1) {
                                            for (YMedia single : list1) {
                                                item.setFastDl(true);
                                                item.setTrackUrl(single.getUrl());
                                                item.setDownloadLinkFast(single.getUrl());
                                            }
                                            LogUtils.log("Success getting video data: "
                                                    + item.getTitle());
                                            boolean isExistInQueue = false;
                                            queueSongFromActivity(
                                                    RadioActivity.this,
                                                    item,
                                                    isExistInQueue);
                                        }

                                        @Override
                                        public void onExtractionGoesWrong(ExtractorException single) {
                                            boolean isExistInQueue = false;
                                            queueSongFromActivity(
                                                    RadioActivity.this,
                                                    item,
                                                    isExistInQueue);
                                        }

                                        @Override
                                        public void onStart(boolean isStart) {
                                        }
                                    }).Extract(item.getMediaId());
                        }
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                    }
                }).Extract(trackUrl);
            } catch (Exception e) {
                LogUtils.log("Error: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Queues up to four randomly drawn songs other than the one at position. Draws are
     * independent, so one song can be drawn twice, and a draw equal to position is skipped; with 5
     * local songs, position 2 and draws 2, 4, 4, 0, songs 4, 4 and 0 are extracted. Local picks
     * are queued even when their extraction fails. songs must be non-empty, since
     * Random.nextInt(0) throws.
     */
    public final void queueRandomRecommendations(final ArrayList<MediaItem> songs, int position) {
        LogUtils.log("Getting recommendation random..");
        if (radioState.equalsIgnoreCase("stateLocal")) {
            Random random = new Random();
            for (int i = 0; i < 4; i++) {
                int target = random.nextInt(songs.size());
                if (target != position) {
                    new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<YMedia> list) {
                            for (YMedia items : list) {
                                songs.get(target).setFastDl(true);
                                songs.get(target).setTrackUrl(items.getUrl());
                                songs.get(target).setDownloadLinkFast(items.getUrl());

                            }
                            LogUtils.log("Success getting video data: "
                                    + songs.get(target).getTitle());
                            boolean isExistInQueue = false;
                            queueSongFromActivity(
                                    RadioActivity.this,
                                    songs.get(target),
                                    isExistInQueue);
                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException extractorException) {
                            boolean isExistInQueue = false;
                            queueSongFromActivity(
                                    RadioActivity.this,
                                    songs.get(target),
                                    isExistInQueue);
                        }

                        @Override
                        public void onStart(boolean isStart) {
                        }
                    }).Extract(songs.get(target).getMediaId());
                }
            }
        } else if (radioState.equalsIgnoreCase("stateGlobal")) {
            try {
                String[] trackUrl = new String[4];
                Random random = new Random();
                // A global candidate is taken only if the service's current song list is non-null,
                // non-empty and does not contain it (indexOf uses equals). When that list is null
                // or empty no title is chosen. A rejected candidate whose media id equals
                // currentItem's shows a toast instead.
                if (4 < songs.size()) {
                    for (int ij = 0; ij < 4; ij++) {
                        int selectedIndex = random.nextInt(songs.size());
                        if (selectedIndex != position) {
                            MediaItem compareTarget = songs.get(selectedIndex);
                            if (playerService.currentSongList() != null
                                    && playerService.currentSongList().size() > 0
                                    && playerService.currentSongList().indexOf(compareTarget) == -1) {
                                LogUtils.log("Selected songs: "
                                        + songs.get(selectedIndex).getTitle());
                                trackUrl[ij] = songs.get(selectedIndex).getTitle();
                            } else if (currentItem.getMediaId()
                                    .equalsIgnoreCase(
                                            compareTarget.getMediaId())) {
                                Toast.makeText(
                                        RadioActivity.this,
                                        "Already added to queue..",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // With four or fewer songs only songs.size() draws are made, so a 3-song list
                    // fills at most three slots.
                    for (int ij = 0; ij < songs.size(); ij++) {
                        int selectedIndex = random.nextInt(songs.size());
                        if (selectedIndex != position) {
                            MediaItem compareTarget = songs.get(selectedIndex);
                            if (playerService.currentSongList() != null
                                    && playerService.currentSongList().size() > 0
                                    && playerService.currentSongList().indexOf(compareTarget) == -1) {
                                LogUtils.log("Selected songs: "
                                        + songs.get(selectedIndex).getTitle());
                                trackUrl[ij] = songs.get(selectedIndex).getTitle();
                            } else if (currentItem.getMediaId()
                                    .equalsIgnoreCase(
                                            compareTarget.getMediaId())) {
                                Toast.makeText(
                                        RadioActivity.this,
                                        "Already added to queue..",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // Slots left empty by skips or by songs already in the service list are passed on
                // as null.
                new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<MediaItem> list) {
                        LogUtils.log("Success getting videos data..");
                        for (MediaItem item : list) {
                            if (ipResponse != null) {
                                if (!item.getTrackUrl()
                                        .contains(ipResponse.getURLEncoded())) {
                                    item.setFastDl(true);
                                    item.setTrackUrl(
                                            item.getTrackUrl(ipResponse));
                                }
                            }
                            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<YMedia> list1) {
                                    for (YMedia single : list1) {
                                        item.setFastDl(true);
                                        item.setTrackUrl(single.getUrl());
                                        item.setDownloadLinkFast(single.getUrl());
                                    }
                                    LogUtils.log("Success getting video data: "
                                            + item.getTitle());
                                    boolean isExistInQueue = false;
                                    queueSongFromActivity(
                                            RadioActivity.this,
                                            item,
                                            isExistInQueue);
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException single) {
                                    boolean isExistInQueue = false;
                                    queueSongFromActivity(
                                            RadioActivity.this,
                                            item,
                                            isExistInQueue);
                                }

                                @Override
                                public void onStart(boolean isStart) {
                                }
                            }).Extract(item.getMediaId());
                        }
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                    }
                }).Extract(trackUrl);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Asks the recommendation endpoint for songs related to mediaItem's id. It keeps the first
     * four results, or all of them when there are four or fewer, marks them for fast download and
     * resolves their titles in one YMultiItemExtractor call. Each resolved item follows the same
     * rewrite, extract and queue path as in the other recommenders and is queued even if its own
     * extraction fails. A null item, a failed call or a null or empty body queues nothing.
     */
    public final void queueRelatedRecommendations(final MediaItem mediaItem) {
        LogUtils.log("Getting recommendation related..");
        if (mediaItem != null) {
            Retrofit.Builder httpClient = new Retrofit.Builder();
            RequestAPI service = ImageLoader.createService(httpClient, RequestAPI.class);
            Call<SearchResponse> recommendationCall = service.getRecommendation(mediaItem.getMediaId());

            recommendationCall.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, final Response<SearchResponse> response) {
                    if (response.body() != null
                            && response.body().getResults().size() > 0) {
                        // With 7 results indexes 0 to 3 are kept; with 3 results the else branch
                        // keeps all three.
                        if (response.body() != null && response.body().getResults().size() > 4) {
                            LogUtils.log("Response is OK more than 4");
                            ArrayList<MediaItem> mediaItems = new ArrayList<>();
                            for (int ij = 0; ij < 4; ij++) {
                                MediaItem selectMedia = response.body().getResults().get(ij);
                                selectMedia.setFastDl(true);
                                mediaItems.add(selectMedia);
                            }
                            new YMultiItemExtractor(
                                    ipResponse,
                                    new YMultiItemExtractor.ExtractorListner() {
                                        @Override
                                        public void onExtractionDone(List<MediaItem> list) {
                                            LogUtils.log("Success getting videos "
                                                    + "list data from activity..");
                                            for (final MediaItem item : list) {
                                                if (ipResponse != null) {
                                                    if (!item.getTrackUrl()
                                                            .contains(ipResponse.getURLEncoded())) {
                                                        item.setFastDl(true);
                                                        item.setTrackUrl(
                                                                item.getTrackUrl(ipResponse));
                                                    }
                                                }
                                                new YExtractor(
                                                        config,
                                                        config.isPremiumUser(),
                                                        new YExtractor.ExtractorListner() {
                                                            @Override
                                                            public void onExtractionDone(List<YMedia> list1) {
                                                                for (YMedia single : list1) {
                                                                    item.setFastDl(true);
                                                                    item.setTrackUrl(single.getUrl());
                                                                    item.setDownloadLinkFast(single.getUrl());
                                                                    LogUtils.log("Success getting single"
                                                                            + " video data from activity: "
                                                                            + item.getTitle());
                                                                }
                                                                boolean isExistInQueue = false;
                                                                queueSongFromActivity(
                                                                        RadioActivity.this,
                                                                        item,
                                                                        isExistInQueue);
                                                            }

                                                            @Override
                                                            public void onExtractionGoesWrong(ExtractorException single) {
                                                                boolean isExistInQueue = false;
                                                                queueSongFromActivity(
                                                                        RadioActivity.this,
                                                                        item,
                                                                        isExistInQueue);
                                                            }

                                                            @Override
                                                            public void onStart(boolean isStart) {
                                                            }
                                                        }).Extract(item.getMediaId());
                                            }
                                        }

                                        @Override
                                        public void onExtractionGoesWrong(ExtractorException e) {
                                            LogUtils.log("Failed getting videos list data from activity..");
                                        }
                                    }).Extract(titlesOf(RadioActivity.this, mediaItems));

                        } else if (response.body() != null && response.body().getResults() != null
                                && response.body().getResults().size() > 0) {
                            LogUtils.log("Recommendation is not OK less than 3");
                            ArrayList<MediaItem> mediaItems = new ArrayList<>();
                            for (int ij = 0; ij < response.body().getResults().size(); ij++) {
                                MediaItem selectMedia = response.body().getResults().get(ij);
                                selectMedia.setFastDl(true);
                                mediaItems.add(selectMedia);
                            }
                            new YMultiItemExtractor(ipResponse,
                                    new YMultiItemExtractor.ExtractorListner() {
                                        @Override
                                        public void onExtractionDone(List<MediaItem> list) {
                                            LogUtils.log("Success getting videos list data from activity..");
                                            for (final MediaItem item : list) {
                                                if (ipResponse != null) {
                                                    if (!item.getTrackUrl()
                                                            .contains(ipResponse.getURLEncoded())) {
                                                        item.setFastDl(true);
                                                        item.setTrackUrl(
                                                                item.getTrackUrl(ipResponse));
                                                    }
                                                }
                                                new YExtractor(
                                                        config,
                                                        config.isPremiumUser(),
                                                        new YExtractor.ExtractorListner() {
                                                            @Override
                                                            public void onExtractionDone(List<YMedia> list1) {
                                                                for (YMedia single : list1) {
                                                                    item.setFastDl(true);
                                                                    item.setDownloadLinkFast(
                                                                            single.getUrl());
                                                                    item.setTrackUrl(single.getUrl());
                                                                }
                                                                LogUtils.log("Success getting single"
                                                                        + " video data from activity: "
                                                                        + item.getTitle());
                                                                boolean isExistInQueue = false;
                                                                queueSongFromActivity(
                                                                        RadioActivity.this,
                                                                        item,
                                                                        isExistInQueue);
                                                            }

                                                            @Override
                                                            public void onExtractionGoesWrong(
                                                                    ExtractorException single) {
                                                                boolean isExistInQueue = false;
                                                                queueSongFromActivity(
                                                                        RadioActivity.this,
                                                                        item,
                                                                        isExistInQueue);
                                                            }

                                                            @Override
                                                            public void onStart(boolean isStart) {
                                                            }
                                                        }).Extract(item.getMediaId());
                                            }
                                        }

                                        @Override
                                        public void onExtractionGoesWrong(ExtractorException e) {
                                            LogUtils.log("Failed getting videos list data from activity..");
                                        }
                                    }).Extract(titlesOf(RadioActivity.this, mediaItems));
                        } else {
                            LogUtils.log("Recommendation is not OK null or size is 0");
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Maps each element's title into a new array with the same length and order; an empty list
     * gives an empty array. Every element must be a MediaItem, or the cast throws
     * ClassCastException.
     */
    public static String[] titlesOf(RadioActivity activity, List itemItems) {
        String[] array_str = new String[itemItems.size()];
        for (int ij = 0; ij < itemItems.size(); ij++) {
            array_str[ij] = ((MediaItem) itemItems.get(ij)).getTitle();
        }
        return array_str;
    }

    /**
     * Runs a row action on songs[position]: "play", "download", "favorite", "add_to_playlist" or
     * "add_to_queue"; any other name only appends to queue. Local items are used as they are. A
     * global item only has a title, so the title plus " song" and the ipResponse fields go to
     * getSong behind a progress dialog. The answer becomes a full MediaItem, is replaced by the
     * stored download when one exists, and becomes currentItem.
     */
    public void handleSongAction(ArrayList<MediaItem> songs, int position, String actionName) {
        final MediaItem mediaItem = songs.get(position);
        if (radioState.equalsIgnoreCase("stateLocal")) {
            // Appended for every action, not only play, so queue also grows on download or
            // favorite.
            queue.add(mediaItem);
            if (actionName.equalsIgnoreCase("play")) {
                Toast.makeText(
                        RadioActivity.this,
                        "Please wait..",
                        Toast.LENGTH_SHORT).show();
                // queue.size() - 1 is the song just appended: with two songs already queued it is
                // index 2.
                playWithAutoplay(queue, songs, queue.size() - 1, position);
            } else if (actionName.equalsIgnoreCase("download")) {
                downloadSongAt(mediaItem, position);
            } else if (actionName.equalsIgnoreCase("favorite")) {
                toggleFavorite(mediaItem, position);
            } else if (actionName.equalsIgnoreCase("add_to_playlist")) {
                showPlaylistOptions(mediaItem, position);
            } else if (actionName.equalsIgnoreCase("add_to_queue")) {
                addToQueue(mediaItem, position);
            }
        } else {
            // ipResponse must be non-null here, because the request below reads its fields without
            // the early return the loaders have.
            final ProgressDialog progress = new ProgressDialog(RadioActivity.this);
            progress.setMessage("Please wait..");
            progress.show();
            Retrofit.Builder httpClient = new Retrofit.Builder();
            RequestAPI service = ImageLoader.createService(httpClient, RequestAPI.class);
            Call<SongResponse> songCall = service.getSong(
                    songs.get(position).getTitle() + " song",
                    ipResponse.getIp(),
                    ipResponse.getUniqueId(),
                    packageName,
                    appVersion,
                    ipResponse.getCountry(),
                    ipResponse.getJkey());

            songCall.enqueue(new Callback<SongResponse>() {
                @Override
                public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                    if (response.body() != null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        MediaItem item = new MediaItem(
                                response.body().getArtist(),
                                response.body().getImageUrl(),
                                response.body().getMediaId(),
                                response.body().getTitle(),
                                response.body().getTrackUrl(ipResponse),
                                true,
                                ""
                        );
                        // A stored download replaces the looked-up item. playWithAutoplay repeats
                        // the lookup by media id to decide whether extraction is needed.
                        Download downloadedSong = AppConfigHelper.getDownload(item.getMediaId());
                        if (downloadedSong != null) {
                            item = downloadedSong.getMediaItem();
                        }
                        currentItem = item;
                        queue.add(item);
                        if (actionName.equalsIgnoreCase("play")) {
                            playWithAutoplay(queue, songs, queue.size() - 1, position);
                        } else if (actionName.equalsIgnoreCase("download")) {
                            downloadSongAt(item, position);
                        } else if (actionName.equalsIgnoreCase("favorite")) {
                            toggleFavorite(item, position);
                        } else if (actionName.equalsIgnoreCase("add_to_playlist")) {
                            showPlaylistOptions(item, position);
                        } else if (actionName.equalsIgnoreCase("add_to_queue")) {
                            addToQueue(item, position);
                        }
                    } else {
                        // A null body, as from an error status, ends the same way as a failed
                        // call: the dialog closes and a toast asks for another song.
                        progress.dismiss();
                        Toast.makeText(
                                RadioActivity.this,
                                "Data is not found. \ud83d\ude25 \nTry again on another song",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SongResponse> call, Throwable t) {
                    progress.dismiss();
                    Toast.makeText(
                            RadioActivity.this,
                            "Data is not found. \ud83d\ude25 \nTry again on another song",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Toggles the stored favorite, then asks the store which state resulted, so the toast follows
     * the stored state. setListItem then redraws the row.
     */
    public void toggleFavorite(MediaItem mediaSong, int position) {
        AppConfigHelper.toggleFavorite(mediaSong);
        if (AppConfigHelper.getFavorite(mediaSong.getMediaId()) != null) {
            Toast.makeText(RadioActivity.this, "Added from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RadioActivity.this, "Removed to favorite", Toast.LENGTH_SHORT).show();
        }
        setListItem(mediaSong, position);
    }

    /**
     * Plays or enqueues songs[index] and then asks for autoplay follow-ups. The songs list is the
     * queue, and index points into it. The recommendList is the displayed list, and clickPosition
     * points into that; the Random and Sequential recommenders receive clickPosition. No follow-ups
     * are queued when "radio_autoplay_options" is unset or holds any value other than Random,
     * Related or Sequential.
     */
    public void playWithAutoplay(final ArrayList<MediaItem> songs,
                                 final ArrayList<MediaItem> recommendList, int index, int clickPosition) {
        currentItem = songs.get(index);
        // For global songs the resolved item replaces the title-only row at clickPosition, so the
        // row shows the resolved song's data.
        if (radioState.equalsIgnoreCase("stateGlobal")) {
            setListItem(songs.get(index), clickPosition);
        }
        Download downloadedSong = AppConfigHelper.getDownload(
                songs.get(index).getMediaId());
        // A downloaded song needs no extraction and goes straight to the play-or-queue step. Any
        // other song first gets a stream URL from YExtractor and then takes the same two paths.
        if (downloadedSong != null) {
            // Once the service has played something, the song is broadcast into its queue instead
            // of restarting playback. The show-toast flag is true only when queue held another
            // song before this one.
            if (playerService != null && !playerService.isFirstPlay()) {
                if (queue.size() > 1) {
                    Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                    // Passing the data using intent
                    broadcastAddAudio(songs.get(index), true);
                } else {
                    Toast.makeText(RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT).show();
                    // Passing the data using intent
                    broadcastAddAudio(songs.get(index), false);
                }

                if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                        && AppConfigHelper.getStringPref("radio_autoplay_options")
                        .equalsIgnoreCase("Random")) {
                    queueRandomRecommendations(recommendList, clickPosition);
                } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                        && AppConfigHelper.getStringPref("radio_autoplay_options")
                        .equalsIgnoreCase("Related")) {
                    queueRelatedRecommendations(songs.get(index));
                } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                        && AppConfigHelper.getStringPref("radio_autoplay_options")
                        .equalsIgnoreCase("Sequential")) {
                    queueSequentialRecommendations(recommendList, clickPosition);
                }
            } else {
                // First play: the title shows a buffering note, and playList starts the service's
                // player on queue at index, binding first if needed.
                setSongTitle("Buffering.. - " + songs.get(index).getTitle());
                playList(songs, index);
                if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                        && AppConfigHelper.getStringPref("radio_autoplay_options")
                        .equalsIgnoreCase("Random")) {
                    queueRandomRecommendations(recommendList, clickPosition);
                } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                        && AppConfigHelper.getStringPref("radio_autoplay_options")
                        .equalsIgnoreCase("Related")) {
                    queueRelatedRecommendations(songs.get(index));
                } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                        && AppConfigHelper.getStringPref("radio_autoplay_options")
                        .equalsIgnoreCase("Sequential")) {
                    queueSequentialRecommendations(recommendList, clickPosition);
                }
            }
        } else {
            new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<YMedia> list) {
                    String trackUrl = "";
                    // The last extracted URL wins, as in downloadSong. An empty list leaves "" as
                    // the track URL.
                    for (YMedia items : list) {
                        trackUrl = items.getUrl();
                    }
                    String finalTrackUrl = trackUrl;
                    // isFirstPlay is read when extraction finishes, not when it starts, so a song
                    // that began playing in the meantime turns this one into a queue addition.
                    if (playerService != null
                            && !playerService.isFirstPlay()) {
                        if (queue.size() > 1) {
                            songs.get(index).setFastDl(true);
                            songs.get(index).setTrackUrl(finalTrackUrl);
                            songs.get(index).setDownloadLinkFast(finalTrackUrl);
                            // Passing the data using intent
                            broadcastAddAudio(songs.get(index), true);
                            Toast.makeText(
                                    RadioActivity.this,
                                    "Adding to queue..",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            songs.get(index).setFastDl(true);
                            songs.get(index).setTrackUrl(finalTrackUrl);
                            songs.get(index).setDownloadLinkFast(finalTrackUrl);
                            // Passing the data using intent
                            broadcastAddAudio(songs.get(index), false);
                            Toast.makeText(
                                    RadioActivity.this, "Adding to queue..", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                                && AppConfigHelper.getStringPref("radio_autoplay_options")
                                .equalsIgnoreCase("Random")) {
                            queueRandomRecommendations(recommendList, clickPosition);
                        } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                                && AppConfigHelper.getStringPref("radio_autoplay_options")
                                .equalsIgnoreCase("Related")) {
                            queueRelatedRecommendations(songs.get(index));
                        } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                                && AppConfigHelper.getStringPref("radio_autoplay_options")
                                .equalsIgnoreCase("Sequential")) {
                            queueSequentialRecommendations(recommendList, clickPosition);
                        }
                    } else {
                        setSongTitle("Buffering.. - " + songs.get(index).getTitle());
                        songs.get(index).setFastDl(true);
                        songs.get(index).setTrackUrl(finalTrackUrl);
                        songs.get(index).setDownloadLinkFast(finalTrackUrl);
                        playList(songs, index);
                        if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                                && AppConfigHelper.getStringPref("radio_autoplay_options")
                                .equalsIgnoreCase("Random")) {
                            queueRandomRecommendations(recommendList, clickPosition);
                        } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                                && AppConfigHelper.getStringPref("radio_autoplay_options")
                                .equalsIgnoreCase("Related")) {
                            queueRelatedRecommendations(songs.get(index));
                        } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null
                                && AppConfigHelper.getStringPref("radio_autoplay_options")
                                .equalsIgnoreCase("Sequential")) {
                            queueSequentialRecommendations(recommendList, clickPosition);
                        }
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException extractorException) {
                    // On failure nothing is played or queued. The art refresh redraws the
                    // now-playing display and needs playerService to be non-null.
                    LogUtils.log("Error: " + extractorException.getLocalizedMessage());
                    refreshNowPlayingArt(RadioActivity.this);
                }

                @Override
                public void onStart(boolean isStart) {
                    // Only a first play shows the buffering title before extraction finishes.
                    if (playerService != null
                            && playerService.isFirstPlay()) {
                        setSongTitle("Buffering.. - " + songs.get(index).getTitle());
                    }
                }
            }).useDefaultLogin().Extract(songs.get(index).getMediaId());
        }
    }

    /**
     * Same resolve-then-broadcast steps as downloadSong, after writing mediaItem into row
     * position. For a global row that is the resolved item from handleSongAction.
     */
    public void downloadSongAt(MediaItem mediaItem, int position) {
        setListItem(mediaItem, position);
        Toast.makeText(RadioActivity.this,
                "Starting download: " + mediaItem.getTitle()
                        + ".\nSee download progress on the notification.",
                Toast.LENGTH_LONG).show();
        new YExtractor(config, config.isPremiumUser(),
                new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> list) {
                        String linkDownload = "";
                        for (YMedia items : list) {
                            linkDownload = items.getUrl();
                        }
                        mediaItem.setDownloadLinkFast(linkDownload);
                        mediaItem.setTrackUrl(linkDownload);
                        mediaItem.setFastDl(true);

                        // start the download process
                        Intent downloadFileIntent =
                                new Intent("start_download_file_mp3downloader_waptrick");
                        downloadFileIntent.putExtra("media_item", mediaItem);
                        RadioActivity.this.sendBroadcast(downloadFileIntent);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        // start the download process
                        Intent downloadFileIntent =
                                new Intent("start_download_file_mp3downloader_waptrick");
                        downloadFileIntent.putExtra("media_item", mediaItem);
                        RadioActivity.this.sendBroadcast(downloadFileIntent);
                    }

                    @Override
                    public void onStart(boolean isStart) {
                    }
                }).useDefaultLogin().Extract(mediaItem.getMediaId());
    }

    /**
     * Sends the same broadcast as broadcastAddAudio with the toast flag always true, after putting
     * the item into row clickPosition.
     */
    public void addToQueue(MediaItem selectedItem, int clickPosition) {
        setListItem(selectedItem, clickPosition);

        // Passing the data using intent
        Intent addAudioIntent =
                new Intent("add_new_audio_mp3downloader_waptrick");
        addAudioIntent.putExtra(
                "add_new_audio_mp3downloader_waptrick", selectedItem);
        addAudioIntent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
        sendBroadcast(addAudioIntent);
    }

    /**
     * Replaces the adapter's item at itemIndex and redraws the whole list. Before an adapter
     * exists nothing happens. itemIndex must be inside the adapter's list, otherwise set throws
     * IndexOutOfBoundsException.
     */
    public void setListItem(MediaItem item, int itemIndex) {
        if (mainAdapter != null) {
            mainAdapter.mediaItems.set(itemIndex, item);
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores null titles and calls made before setupPlayerView found the view, so callers need no
     * checks. Each accepted title also refreshes the play button icon.
     */
    public final void setSongTitle(String title) {
        if (songTitleText != null && title != null) {
            songTitleText.setText(title);
            updatePlayFabIcon();
        }
    }

    /**
     * Adds permission to listPermissionsNeeded when it is not granted. It returns false only when
     * the permission is missing and no rationale is due; Android reports no rationale before the
     * first request and after the user chose not to be asked again. A granted permission returns
     * true and adds nothing; a missing one with a rationale due is added but still returns true.
     */
    public boolean checkPermissions(List<String> listPermissionsNeeded, String permission) {
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, permission);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles download-result broadcasts that carry the item under "media_item" and a status under
     * "message_waptrick". It first redraws the list, then builds a dialog: the success status
     * gives a success dialog that cannot be cancelled, with OK and Rate plus a toast; the failure
     * status gives a dialog whose "Try again" reruns downloadSong. alert.show() runs on every
     * broadcast, so any other status or a missing item still shows a dialog with no title or
     * buttons.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            //Broadcast receiver
            final MediaItem mediaItem =
                    intent.getParcelableExtra("media_item");
            String message =
                    intent.getStringExtra("message_waptrick");
            if (mainAdapter != null) {
                mainAdapter.notifyDataSetChanged();
            }
            MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(
                    RadioActivity.this);
            if (message != null && mediaItem != null && message.equalsIgnoreCase("success_waptrick")) {
                alert.setIcon(R.drawable.ic_check_black_24dp);
                alert.setTitle("Download Success");
                alert.setCancelable(false);
                String successDownloadMsg = mediaItem.getTitle() + " downloaded successfully.";
                alert.setMessage(successDownloadMsg);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK shows a StartApp ad when AppUtils.shouldShowAd allows it. Otherwise
                        // the rating dialog comes first until "rating_options" is true, and after
                        // that the ad is shown instead.
                        if (AppUtils.shouldShowAd()) {
                            showStartAppAd();
                        } else {
                            boolean success = AppConfigHelper.getBooleanPref("rating_options");
                            if (!success) {
                                AppConfigHelper.showRatingDialog(RadioActivity.this, config);
                            } else {
                                showStartAppAd();
                            }
                        }

                    }
                });
                alert.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfigHelper.openRatingPage(RadioActivity.this, config);
                    }
                });
                String msg = ""
                        + "Download is successful.\n"
                        + mediaItem.getTitle();
                Toast.makeText(
                        RadioActivity.this,
                        msg,
                        Toast.LENGTH_LONG).show();
            } else if (message != null && mediaItem != null && message.equalsIgnoreCase("failed_waptrick")) {
                alert.setIcon(R.drawable.ic_error_outline_black_24dp);
                alert.setTitle("Download Failed");
                String failedDownloadMsg = mediaItem.getTitle();
                alert.setMessage(failedDownloadMsg);
                alert.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry goes through downloadSong, which extracts a fresh URL for the item
                        // carried by the failed broadcast.
                        downloadSong(mediaItem);
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DO NOTHING
                    }
                });
                String msg = ""
                        + "Download is failed. Try again until success, please!\n"
                        + mediaItem.getTitle();
                Toast.makeText(
                        RadioActivity.this,
                        msg,
                        Toast.LENGTH_LONG).show();
            }
            alert.show();

        }
    };

}
