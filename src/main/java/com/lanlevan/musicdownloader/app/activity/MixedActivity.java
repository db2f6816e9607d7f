/*
 * Shows a list of songs in one of two modes and plays or downloads them through a bound
 * AudioPlayerService. The "new" mode builds recommendations from the most-played History rows. It
 * runs a RecommendationExtractor search per row, resolves stream URLs with YMultiExtractor and
 * persists each resolved item as a SavedmixedItem. The "saved" mode reads those persisted items
 * back from Realm. The persisted playState decides which list the play button, refresh and bulk
 * download act on. Ad banners and interstitials are set up from the ConfApp read at creation, and
 * download results come back through a broadcast receiver that shows a dialog.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.search.RecommendationExtractor;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.listener.NewPlaylistClickListener;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SavedmixedItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.ui.adapter.MixedAdapter;
import app.ui.adapter.PlaylistChooserAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own ServiceConnection, so every bindService call made here reports back to
 * onServiceConnected, which takes the service's player, sets up the player view and replays any
 * play request that arrived before the binding finished.
 */
public class MixedActivity extends AppCompatActivity implements ServiceConnection {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public FloatingActionButton playFab;
    public Chip newChip, savedChip;
    public PlayerView playerView;
    public ProgressBar progressBar;

    public MixedAdapter adapter;
    public ConfApp confApp;
    public IpResponse ipResponse;
    public SimpleExoPlayer player;
    /**
     * Mode selector compared case-insensitively against "stateNew" and "stateSaved"; restored from
     * the "saved_mixed_state" preference in onCreate and rewritten by the chip clicks, so the
     * chosen mode survives restarts.
     */
    public String playState = "";

    /**
     * Set on connect and cleared on disconnect; serviceBound is what playSongAt checks to decide
     * between playing now and queuing the request.
     */
    public AudioPlayerService audioService;
    public boolean serviceBound = false;
    /**
     * Accumulates items from every recommendation callback; loadRecommendations fetches only while
     * this list is empty, so it also works as the cache for the activity's lifetime.
     */
    public ArrayList<MediaItem> newItems = new ArrayList<>();
    /**
     * Replaced on every loadSavedItems call and set to null when nothing is saved, so readers
     * check for null before using it.
     */
    public ArrayList<MediaItem> savedItems = new ArrayList<>();

    /**
     * These three hold a play request made while the service was unbound; onServiceConnected
     * replays pendingList from pendingIndex once the binder arrives.
     */
    public boolean pendingPlay = false;
    public ArrayList<MediaItem> pendingList = new ArrayList<>();
    public int pendingIndex = 0;
    /** Added to the service's player on connect and play, removed on pause. */
    public PlayerEventListener playerListener = new PlayerEventListener(this);
    public AdView adView;
    public Banner startAppBanner;
    public InterstitialAd interstitialAd;

    public AdRequest adRequest;

    /**
     * Bottom sheet built once in onCreate; addToPlaylist only swaps the adapter on
     * playlistRecycler before showing it again.
     */
    public BottomSheetDialog playlistDialog;
    public RecyclerView playlistRecycler;
    public PlaylistChooserAdapter playlistChooserAdapter;
    /**
     * Set by addToPlaylist to the item the playlist chooser is open for.
     */
    public MediaItem selectedItem;
    public MaterialAlertDialogBuilder dialogBuilder;
    public TextView nowPlayingTitle;
    public ImageView thumbnail;

    static {
        // Runs once when the class is initialised, before onCreate; if the native library can't be
        // loaded the class fails to initialise and the activity can't start.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Handles download-result broadcasts; it is registered in onCreate and onResume and
     * unregistered in onPause and onDestroy. It refreshes the adapter first so any changed
     * download state shows, then builds a dialog for a success or failure message carrying an
     * item.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_waptrick");

            if (adapter != null)
                adapter.notifyDataSetChanged();

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MixedActivity.this);

            // Success and failure are told apart only when both the message and the parcelable
            // item are present; the message match ignores case.
            if (message != null && item != null && message.equalsIgnoreCase("success_waptrick")) {
                builder.setIcon(R.drawable.ic_check_black_24dp);
                builder.setTitle("Download Success");
                builder.setCancelable(false);
                builder.setMessage(item.getTitle() + " downloaded successfully.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Order matters: when AppUtils allows an ad it wins; otherwise the rating
                        // dialog is offered until the "rating_options" preference is true, and
                        // after that the ad path is used again.
                        if (AppUtils.shouldShowAd()) {
                            showStartAppAd();
                        } else if (!AppConfigHelper.getBooleanPref("rating_options")) {
                            AppConfigHelper.showRatingDialog(MixedActivity.this, confApp);
                        } else {
                            showStartAppAd();
                        }
                    }
                });
                builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppConfigHelper.openRatingPage(MixedActivity.this, confApp);
                    }
                });

                Toast.makeText(MixedActivity.this, "Download is successful.\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_waptrick")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setTitle("Download Failed");
                builder.setMessage(item.getTitle());
                builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry runs the whole extraction and start-download broadcast again for
                        // the same item.
                        startDownload(item);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                Toast.makeText(MixedActivity.this, "Download is failed. Try again until success, please!\n" + item.getTitle(), Toast.LENGTH_LONG).show();
            }
            builder.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixed);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.textViewNoData);
        playFab = findViewById(R.id.fab_play);
        newChip = findViewById(R.id.chip_new);
        savedChip = findViewById(R.id.chip_saved);
        progressBar = findViewById(R.id.progressBarLoading);
        playerView = findViewById(R.id.playerView);

        // The dialog's content is inflated once here, and its recycler needs a layout manager
        // before any adapter is set in addToPlaylist.
        playlistDialog = new BottomSheetDialog(this);
        View layoutDialog = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(layoutDialog);
        Button btnNew = layoutDialog.findViewById(R.id.btn_new_playlist);
        playlistRecycler = layoutDialog.findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistRecycler.setLayoutManager(manager);

        playlistDialog.setOnDismissListener(new PlaylistDismissListener(this));

        btnNew.setOnClickListener(new NewPlaylistClickListener(this));

        // setSupportActionBar must come first; only after it does getSupportActionBar return the
        // toolbar's action bar that the next calls configure.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitle(getResources().getString(R.string.mixed_text));
        toolbar.setTitleTextColor(Color.WHITE);

        try {
            // The try swallows any registration failure, so the screen still opens without
            // download-result dialogs.
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {

        }

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            getPackageName();
        } catch (Exception e) {

        }

        // First run has no stored mode, so it defaults to "stateNew" and writes that back so later
        // reads find a value.
        if (AppConfigHelper.getStringPref("saved_mixed_state") == null) {
            playState = "stateNew";
            AppConfigHelper.putStringPref("saved_mixed_state", "stateNew");
        } else {
            playState = AppConfigHelper.getStringPref("saved_mixed_state");
        }
        // Both come from AppConfigHelper once per creation and may be null; every ad and loading
        // decision below checks confApp before use.
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();

        adView = findViewById(R.id.adView);

        startAppBanner = findViewById(R.id.startAppBanner);

        // Ad setup runs only when ads are enabled and the user is not premium: first the SDK for
        // the configured type is initialised, then the banner matching that type is shown, then
        // the interstitial is prepared.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {

            if (confApp != null && confApp.isAdTypeAdmobSecondActivity()){
                AppConfigHelper.initAdmob(this, getString(R.string.google_admob_app_id));
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (confApp != null && confApp.getAdSaId() != null) {
                    // A StartApp id from the config takes precedence; the string resource is the
                    // fallback when the config has none.
                    StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                }
                // StartApp's splash ad is disabled unless the config enables it.
                if (!confApp.getAdSaSplashEnabled())
                    StartAppAd.disableSplash();
            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

            } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

            }

            // At most one banner ends up visible: the AdMob view for the AdMob type, the StartApp
            // banner for STARTAPP, and neither for the other two types.
            if (confApp.isAdExplorePlaylistSongEnabled()) {

                if (confApp != null && confApp.isAdTypeAdmobSecondActivity()){
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();

                    // Load ads into Banner Ads
                    adRequest = ImageLoader.createAdRequest(startAppBanner, View.GONE);
                    adView.loadAd(adRequest);

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);

                }

            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);

            }

            // The interstitial is created whenever this flag is set, whatever the ad type; only
            // the AdMob branch of showAdBeforePlay ever shows it.
            if (confApp.isAdIntersialExplorePlaylistSongEnabled()){

                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                // Prepare the Interstitial Ad
                ImageLoader.loadInterstitial(interstitialAd);
                interstitialAd.setAdListener(new InterstitialListener(this));

                if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                }
            }

        } else {
            // Ads disabled, premium user or no config: both banner views are hidden.
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);

        }

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(true);

        // Placeholder text stays until loadRecommendations or loadSavedItems replaces or hides it.
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Please wait..");

        try {
            // Loading needs main search on in the config and a stored autoplay choice; without the
            // choice the settings dialog opens instead, and its OK button starts
            // loadRecommendations. Exceptions here are swallowed, leaving the placeholder text.
            if (confApp != null && confApp.isMainSearch()) {
                if (AppConfigHelper.getStringPref("radio_autoplay_options") != null) {
                    if (playState.equalsIgnoreCase("stateNew")) {
                        newChip.setChecked(true);
                        loadRecommendations();
                    } else if (playState.equalsIgnoreCase("stateSaved")) {
                        savedChip.setChecked(true);
                        loadSavedItems();
                    }

                } else {
                    emptyText.setVisibility(View.GONE);
                    showAutoplaySettings();
                }
            } else {
                Toast.makeText(MixedActivity.this, "No data right now ☹", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a random start song in the current mode's list; with 7 items nextInt(7)
                // yields an index from 0 to 6. A shallow copy is handed over so later edits to
                // newItems or savedItems don't reshape the list the service plays.
                Random random = new Random();
                if (playState.equalsIgnoreCase("stateNew")) {
                    if (newItems != null && newItems.size() > 0) {

                        int selectIndex = random.nextInt(newItems.size());
                        ArrayList<MediaItem> list = new ArrayList<>(newItems);
                        handleSongAction(list, selectIndex, "play");

                    } else {
                        Toast.makeText(MixedActivity.this, "No songs to play on Mixed!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (playState.equalsIgnoreCase("stateSaved")) {
                        if (savedItems != null && savedItems.size() > 0) {

                            int selectIndex = random.nextInt(savedItems.size());
                            ArrayList<MediaItem> list = new ArrayList<>(savedItems);
                            handleSongAction(list, selectIndex, "play");

                        } else {
                            Toast.makeText(MixedActivity.this, "No songs to play on Saved!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        newChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the mode before loading so it persists even if loading fails; with
                // newItems already filled this only redisplays them.
                playState = "stateNew";
                AppConfigHelper.putStringPref("saved_mixed_state", "stateNew");

                loadRecommendations();
            }
        });

        savedChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to saved re-reads Realm every time, unlike the new mode.
                playState = "stateSaved";
                AppConfigHelper.putStringPref("saved_mixed_state", "stateSaved");

                loadSavedItems();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    /**
     * Unregistering a receiver that is no longer registered throws IllegalArgumentException, and
     * onPause may already have done it, so the call sits in a try.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_download:

                // Bulk download is offered only when main search is on and the adapter has items.
                // The current mode's list goes as a copy under "media_list"; a mode that is
                // neither value adds no list extra.
                if (confApp != null && confApp.isMainSearch()) {
                    if (adapter != null && adapter.getItemCount() > 0) {
                        Intent intent = new Intent(this, BulkdownloaderActivity.class);
                        intent.putExtra("source_download", "mixed");
                        if (playState.equalsIgnoreCase("stateNew")) {
                            intent.putParcelableArrayListExtra("media_list"
                                    , new ArrayList<>(newItems));
                        } else if (playState.equalsIgnoreCase("stateSaved") && savedItems != null) {
                            intent.putParcelableArrayListExtra("media_list"
                                    , new ArrayList<>(savedItems));
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(MixedActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MixedActivity.this, "This feature currently is not available ☹", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_refresh:

                // Refresh in new mode calls loadRecommendations, which refetches only when
                // newItems is empty; with items already present it just rebuilds the adapter from
                // them.
                if (confApp != null && confApp.isMainSearch()) {
                    if (playState.equalsIgnoreCase("stateNew")) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("Loading..");
                        Toast.makeText(MixedActivity.this, "Please wait. Refreshing data..", Toast.LENGTH_SHORT).show();
                        loadRecommendations();
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("Loading..");
                        loadSavedItems();
                    }
                } else {
                    Toast.makeText(MixedActivity.this, "No data right now ☹", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_settings: {
                showAutoplaySettings();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds each pause; onStart and onResume bind again, and onServiceConnected re-attaches
        // the player.
        unbindService(this);
        if (player != null) {
            // Detaches the listener so the service's player stops calling back into a paused
            // activity.
            player.removeListener(playerListener);
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindAudioService();
        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {

        }

        // Only refreshes the view when the service and player were already known from an earlier
        // connection; a first connection is handled by onServiceConnected instead.
        if (audioService != null && player != null) {
            player = audioService.getPlayer();
            if (player != null) {
                try {
                    setupPlayerView();
                } catch (Exception e) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Replaces the entry at index in the adapter's own list and redraws everything, so index must
     * address that list; with no adapter yet nothing happens.
     */
    public void updateItemAt(MediaItem item, int index) {
        if (adapter != null) {
            adapter.mediaItems.set(index, item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it isn't running; the connection result arrives later
     * in onServiceConnected, not when this returns.
     */
    public final void bindAudioService() {
        try {
            Intent playIntent = new Intent(this, AudioPlayerService.class);
            bindService(playIntent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(MixedActivity.this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Items without a track URL are collected first and removed after the loop, because removing
     * while iterating the same list would throw ConcurrentModificationException. With 4 items and
     * 1 lacking a URL, the new adapter gets 3.
     */
    public final void showNewItems() {
        ArrayList<MediaItem> itemsUndone = new ArrayList<>();

        for (MediaItem item : newItems) {
            if (item.getTrackUrl() == null) {
                itemsUndone.add(item);
            }
        }
        newItems.removeAll(itemsUndone);

        recyclerView.setNestedScrollingEnabled(true);
        adapter = new MixedAdapter(MixedActivity.this, newItems);
        recyclerView.setAdapter(adapter);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Two-stage load in new mode: top History rows seed recommendation searches, the first results
     * are shown, then their stream URLs are resolved and saved. With items already in newItems it
     * only redisplays them.
     */
    public final void loadRecommendations() {

        if (newItems.size() < 1) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Please wait..");
            progressBar.setVisibility(View.VISIBLE);
            LogUtils.log("Try to get data..");

            Realm realmHelper = null;

            RealmList<History> mostPlayedHistoryMethod = null;

            try {
                realmHelper = Realm.getDefaultInstance();

                // Asks for at most three History rows with playCount above 1, sorted by
                // recentlyPlayed newest first, and converts them with AppConfigHelper.toCollection
                // before the Realm is closed.
                RealmQuery<History> query = realmHelper.where(History.class);
                query.greaterThan("playCount", 1);
                query.limit(3L);
                RealmList<History>
                        top3MostPlayedSong = AppConfigHelper.toCollection(query
                            .findAll()
                            .sort("recentlyPlayed", Sort.DESCENDING)
                    );

                // No qualifying rows leaves the list null, which takes the "No data found" branch
                // below.
                if (top3MostPlayedSong.size() > 0) {
                    mostPlayedHistoryMethod = top3MostPlayedSong;
                }

            } catch (Exception e) {

            } finally {
                if (realmHelper != null) {
                    realmHelper.close();
                }
            }

            if (mostPlayedHistoryMethod != null) {
                for (History history : mostPlayedHistoryMethod) {
                    // One extractor per History row, so up to three searches are in flight and
                    // each callback appends to the shared newItems list.
                    RecommendationExtractor extractor = new RecommendationExtractor(MixedActivity.this, new RecommendationExtractor.RecommendationListener() {
                        @Override
                        public void onStart(boolean useContentLength) {

                        }

                        @Override
                        public void onExtractionDone(final List<MediaItemModel> recommendedSong) {
                            progressBar.setVisibility(View.VISIBLE);
                            // A result is used only when it has more than five entries; subList(0,
                            // 4) then takes indices 0 to 3. For example, 10 recommendations add
                            // four items, and three History rows can add up to twelve.
                            if (recommendedSong.size() > 5) {

                                try {

                                    final List<MediaItemModel> filteredRecommend = recommendedSong.subList(0, 4);

                                    for (MediaItemModel model : filteredRecommend) {
                                        newItems.add(model.getMediaItem());
                                    }
                                    // The list is shown right away, before the URL resolution
                                    // below finishes.
                                    showNewItems();
                                    progressBar.setVisibility(View.GONE);

                                    // Second stage: resolves stream URLs for the four chosen ids.
                                    // A failure here is ignored and leaves the shown items without
                                    // URLs.
                                    YMultiExtractor extractor = new YMultiExtractor(AppConfigHelper.getConfApp(),
                                            AppConfigHelper.getConfApp().isPremiumUser(), new YMultiExtractor.ExtractorListner() {
                                        @Override
                                        public void onExtractionDone(List<YMedia> downloadModel) {

                                            for (YMedia media : downloadModel) {
                                                LogUtils.log("Ymedia success: " + media.getMediaId());

                                                // Matching scans all of newItems by mediaId,
                                                // ignoring case, so every entry with that id gets
                                                // the same URL for both the fast link and the track
                                                // URL.
                                                for (int n = 0; n < newItems.size(); n++) {
                                                    if (newItems.get(n).getMediaId().equalsIgnoreCase(media.getMediaId())) {
                                                        newItems.get(n).setDownloadLinkFast(media.getUrl());
                                                        newItems.get(n).setTrackUrl(media.getUrl());

                                                        SavedmixedItem mixedItem = newItems.get(n).getSavedMixed();
                                                        // A fresh Realm instance per match, closed in
                                                        // finally, stores the item through
                                                        // SaveMixedTransaction so it later appears in saved
                                                        // mode.
                                                        Realm realmHelper = null;
                                                        try {
                                                            realmHelper = Realm.getDefaultInstance();
                                                            realmHelper.executeTransaction(new SaveMixedTransaction(mixedItem));
                                                        } finally {
                                                            if (realmHelper != null) {
                                                                realmHelper.close();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onExtractionGoesWrong(ExtractorException e) {

                                        }
                                    });

                                    // Ids are kept in the same order as filteredRecommend, one per
                                    // model, and passed in a single batch.
                                    String[] mediaIds = new String[filteredRecommend.size()];

                                    for (int i = 0; i < filteredRecommend.size(); i++)
                                        mediaIds[i] = filteredRecommend.get(i).getMediaId();

                                    extractor.Extract(mediaIds);

                                } catch (Exception e) {

                                }

                            }

                        }

                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {

                        }
                    });
                    // confApp is dereferenced here, so it has to be non-null whenever history
                    // rows exist. Without a stored ipResponse the URLs go without its suffix.
                    extractor.search(history.getMediaId(),
                            confApp.getBlockSource(),
                            ipResponse != null ? ipResponse.getURLEncoded() : "");
                }
                // Hidden as soon as the searches are started; the callbacks show it again while
                // their results are being added.
                progressBar.setVisibility(View.GONE);

            } else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("No data found. For the first time, try to play more songs!");
                progressBar.setVisibility(View.GONE);
                LogUtils.log("Histories most played is null");
            }
        } else {
            // Cached path: the items already in newItems are filtered and shown again without any
            // network work.
            showNewItems();
        }
    }

    /**
     * Reads every SavedmixedItem newest first by "added", maps each to a MediaItem, drops those
     * without a track URL and shows the rest in a new adapter.
     */
    public final void loadSavedItems() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Please wait..");

        ArrayList<MediaItem> allSaved = new ArrayList<>();
        Realm realmHelper = null;
        try {
            realmHelper = Realm.getDefaultInstance();

            // Query all saved mixed items, newest first
            RealmResults<SavedmixedItem> results = realmHelper.where(SavedmixedItem.class).findAll();

            final RealmResults<SavedmixedItem> saved = results.sort("added", Sort.DESCENDING);

            // The mapping runs before close because managed Realm results can't be read after
            // their Realm instance is closed.
            for (SavedmixedItem savedItem : saved) {
                allSaved.add(savedItem.getMediaItem());
            }

            // An empty result becomes null, so savedItems is null when nothing is saved and the
            // else branch shows the empty message.
            if (allSaved.size() <= 0) {
                allSaved = null;
            }

        } finally {
            if (realmHelper != null) {
                realmHelper.close();
            }
        }

        savedItems = allSaved;
        if (savedItems != null && savedItems.size() > 0) {
            // Same two-pass removal as showNewItems, to avoid modifying the list while iterating
            // it.
            ArrayList<MediaItem> itemsUndone = new ArrayList<>();

            for (MediaItem item : savedItems) {
                if (item.getTrackUrl() == null) {
                    itemsUndone.add(item);
                }
            }
            savedItems.removeAll(itemsUndone);

            recyclerView.setNestedScrollingEnabled(true);
            adapter = new MixedAdapter(MixedActivity.this, savedItems);
            recyclerView.setAdapter(adapter);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No saved data. Try to get new data on Mixed tab/chip.");
        }
    }

    /**
     * Despite its name this only requests a fresh AdMob interstitial under the same config gates;
     * showing happens in showAdBeforePlay.
     */
    public void showInterstitialAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp.isAdIntersialExplorePlaylistSongEnabled()){
                if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                    ImageLoader.loadInterstitial(interstitialAd);
                }
            }
        }

    }

    /**
     * On OK, each missing storage permission is added to permissionsList by hasPermission and gets
     * a label in permissionsNeeded, so both lists fill together; any missing ones are requested
     * with code 124.
     */
    public void requestFilePermission() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final ArrayList<String> permissionsNeeded = new ArrayList<String>();
                final List<String> permissionsList = new ArrayList<String>();
                if (!hasPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Read Files");
                if (!hasPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Write Files");

                if (permissionsList.size() > 0) {
                    if (permissionsNeeded.size() > 0) {
                        final String[] permissionsArray = new String[permissionsList.size()];
                        permissionsList.toArray(permissionsArray);
                        ActivityCompat.requestPermissions(MixedActivity.this, permissionsArray, 124);
                    }
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(MixedActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 124 is the request code used by requestFilePermission; a cancelled result brings its
        // explanation dialog back.
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(MixedActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                requestFilePermission();
            } else {
                Toast.makeText(MixedActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be AudioPlayerService.MyBinder; the cast fails with ClassCastException
        // for any other binder.
        AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) service;
        audioService = myBinder.getService();
        serviceBound = true;
        player = audioService.getPlayer();
        setupPlayerView();
        if (pendingPlay && pendingList.size() > 0) {
            // The flag is cleared before replaying so playSongAt, now seeing serviceBound true,
            // plays instead of queuing again.
            pendingPlay = false;
            playSongAt(pendingList, pendingIndex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds here and again in onResume; onServiceConnected reports each successful connection.
        bindAudioService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag and reference are cleared; player keeps its last value until the next
        // connection.
        serviceBound = false;
        audioService = null;
    }

    /**
     * Wires the service's player into this screen: view controls, now-playing title and thumbnail,
     * button icon, listener, and shuffle and repeat modes. It reads audioService directly, so
     * callers invoke it only after the service is connected.
     */
    public final void setupPlayerView() {
        // The controller is kept visible and not hidden on touch, so playback controls stay on
        // screen.
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(player);
        if (player == null) {
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);

        }

        // The title and thumbnail views are looked up and given click listeners on every call;
        // both open PlayerActivity.
        nowPlayingTitle = findViewById(R.id.textViewSongTitle);
        nowPlayingTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nowPlayingTitle.setSelected(true);
        nowPlayingTitle.setSingleLine(true);
        nowPlayingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerActivity();
            }
        });

        thumbnail = findViewById(R.id.iv_thumbnail_playnow);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerActivity();
            }
        });

        setNowPlayingText(audioService.getTitleSongNowPlaying());

        // The thumbnail comes from the service's song list at the player's current window index.
        // Any failure is ignored, and the placeholder set by .placeholder(...) stays in place.
        if (player != null && audioService.currentSongList() != null && audioService.currentSongList().size() > 0) {

            try {
                Glide.with(this)
                        .load(((MediaItem) audioService
                                .currentSongList()
                                .get(player.getCurrentWindowIndex())).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnail);
            } catch (Exception e) {

            }

        } else {

            try {
                Glide.with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnail);
            } catch (Exception e) {

            }

        }

        updatePlayButtonIcon();

        // The same listener instance is added on each setup and removed in onPause.
        player.addListener(playerListener);

        setNowPlayingText(audioService.getTitleSongNowPlaying());

        // Shuffle and repeat come from the stored player options on every setup; the stored int
        // goes to setRepeatMode as is, so it has to be one of ExoPlayer's repeat constants (0 off,
        // 1 one, 2 all).
        boolean isShuffled = AppConfigHelper.getBooleanPref("player_options_shuffle");
        player.setShuffleModeEnabled(isShuffled);

        int repeatMode = AppConfigHelper.getIntPref("player_options_repeat");
        player.setRepeatMode(repeatMode);

    }

    /**
     * Maps the player's state to the now-playing text and thumbnail: buffering prefixes the title,
     * ready restores the title, and idle and the remaining states show status text. The outer
     * catch swallows failures such as a missing view or service.
     */
    public void onPlaybackStateChanged(int playbackState) {
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                // The thumbnail is taken from the service's song list at the player's current
                // window index; an empty list or out-of-range index throws inside the inner try
                // and keeps the old image.
                nowPlayingTitle.setText("Buffering.. " + audioService.getTitleSongNowPlaying());

                try {
                    Glide.with(this)
                            .load(((MediaItem) audioService
                                    .currentSongList()
                                    .get(player.getCurrentWindowIndex())).getImageUrl())
                            .placeholder(R.drawable.ic_musical_note)
                            .transform(new CircleCrop())
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(thumbnail);
                } catch (Exception e) {

                }

            } else if (playbackState == Player.STATE_READY) {
                setNowPlayingText(audioService.getTitleSongNowPlaying());

                try {
                    Glide.with(this)
                            .load(((MediaItem) audioService
                                    .currentSongList()
                                    .get(player.getCurrentWindowIndex())).getImageUrl())
                            .placeholder(R.drawable.ic_musical_note)
                            .transform(new CircleCrop())
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(thumbnail);
                } catch (Exception e) {

                }

            } else if (playbackState == Player.STATE_IDLE) {
                // The null check covers calls made before setupPlayerView has looked up the title
                // view.
                if (nowPlayingTitle != null) {
                    nowPlayingTitle.setText("Player is idle. Try to play a song!");
                    updatePlayButtonIcon();
                }
            } else {
                if (nowPlayingTitle != null) {
                    nowPlayingTitle.setText("Player stopped.");
                    updatePlayButtonIcon();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Needs the same config gates that created interstitialAd in onCreate, so it is non-null on
     * the AdMob branch. A loaded ad is shown; otherwise a new load is started for the next
     * attempt.
     */
    public void showAdBeforePlay() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp.isAdIntersialExplorePlaylistSongEnabled()) {

                    if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            showInterstitialAd();
                        }
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        // STARTAPP shows an ad from that SDK directly; the remaining two types do
                        // nothing.
                        StartAppAd.showAd(MixedActivity.this);
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                    }

            }
        }
    }

    /**
     * Like showAdBeforePlay but only the STARTAPP type acts; the AdMob interstitial is never used
     * here.
     */
    public void showStartAppAd() {
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
            if (confApp.isAdIntersialExplorePlaylistSongEnabled()) {

                    if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        StartAppAd.showAd(MixedActivity.this);
                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                    } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                    }

            }
        }
    }

    /**
     * The ad, if AppUtils allows one, is requested before the player screen opens. The closing
     * call refreshes the now-playing text from the current state, so player must be non-null.
     */
    public void openPlayerActivity() {
        if (AppUtils.shouldShowAd())
            showAdBeforePlay();

        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
        onPlaybackStateChanged(player.getPlaybackState());
    }


    public void showAutoplaySettings() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MixedActivity.this);
        builder.setMessage("Autoplay Setting");

        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_settings_radioactivity, null);
        builder.setView(view);

        builder.setCancelable(true);
        builder.create();

        // Stored choices are matched against these labels ignoring case; with nothing stored the
        // pending choice starts as "Sequential".
        final String[] autoplayPreferences = new String[]{"Random", "Related", "Sequential"};
        // A one-element array so the spinner listener and the OK button, both anonymous classes,
        // can share and change the choice.
        final String[] setSetting = new String[1];
        setSetting[0] = "";

        Spinner spinner = view.findViewById(R.id.spinner_autoplay_preferences);
        ArrayAdapter autoplayAdapter = new ArrayAdapter(MixedActivity.this,
                android.R.layout.simple_spinner_dropdown_item, autoplayPreferences);
        spinner.setAdapter(autoplayAdapter);

        if (AppConfigHelper.getStringPref("radio_autoplay_options") != null) {
            setSetting[0] = AppConfigHelper.getStringPref("radio_autoplay_options");
            // A stored value that matches no label leaves the index at -1, which is what is passed
            // to setSelection.
            int spinnerSelectIndex = -1;
            for (int n = 0; n < autoplayPreferences.length; n++) {
                if (autoplayPreferences[n].equalsIgnoreCase(setSetting[0])) {
                    spinnerSelectIndex = n;
                    break;
                }
            }
            spinner.setSelection(spinnerSelectIndex);
        } else {
            setSetting[0] = autoplayPreferences[2];
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSetting[0] = autoplayPreferences[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Add the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                if(AppConfigHelper.getStringPref("radio_autoplay_options") == null) {
                    loadRecommendations();
                }
                AppConfigHelper.putStringPref("radio_autoplay_options", setSetting[0]);
                Toast.makeText(MixedActivity.this,"Saved.", Toast.LENGTH_SHORT).show();

            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        builder.show();
    }

    /**
     * Shows the add icon when the service has already played something and its current state is
     * "mixed" or "player"; otherwise the play icon. getCurrentState must be non-null once the
     * first play has happened.
     */
    public final void updatePlayButtonIcon() {
        if (audioService != null && !audioService.isFirstPlay()
                && (audioService.getCurrentState().equalsIgnoreCase("mixed")
                || audioService.getCurrentState().equalsIgnoreCase("player"))) {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_add_white_24dp));
        } else {
            playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
        }

    }

    /**
     * Bound: the service builds a player for the list starting at selectedItem, tagged "mixed",
     * and the view, listener and stored shuffle and repeat modes are applied. Unbound: binding
     * starts and the request is parked; for example, a play at index 3 of 5 is saved as
     * pendingList and pendingIndex 3 and runs on connect.
     */
    public void playSongAt(ArrayList<MediaItem> itemList, int selectedItem) {
        if (serviceBound) {
            LogUtils.log("mBound is true..");
            playerView.setVisibility(View.VISIBLE);
            player = audioService.getplayerInstance(itemList, selectedItem, "mixed");

            playerView.setPlayer(player);
            player.addListener(playerListener);

            boolean isShuffled = AppConfigHelper.getBooleanPref("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffled);

            int repeatMode = AppConfigHelper.getIntPref("player_options_repeat");
            player.setRepeatMode(repeatMode);
        } else {
            LogUtils.log("mBound is false..");
            bindAudioService();
            pendingPlay = true;
            pendingList = itemList;
            pendingIndex = selectedItem;
        }

    }

    /**
     * Returns false when the permission is missing, after adding it to permissionsList.
     */
    public boolean hasPermission(List<String> permissionsList, String permission) {
        // Callers share one list across several checks, so after two missing permissions it holds
        // both in check order.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }
        return true;
    }

    /**
     * Resolves the item's media id, stores the URL on the item and broadcasts the start-download
     * action with it. The request is sent even when extraction fails, carrying the item unchanged.
     * confApp is dereferenced, so it must be non-null here.
     */
    public void startDownload(final MediaItem item) {

        Toast.makeText(MixedActivity.this,
                "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG)
                .show();

        YExtractor extractor = new YExtractor(confApp, confApp.isPremiumUser(),
                new YExtractor.ExtractorListner() {

                    @Override
                    public void onStart(boolean withYaps) {

                    }

                    @Override
                    public void onExtractionDone(List<YMedia> downloadModel) {
                        String link = "";

                        // The loop keeps the last entry's URL; two results give the second URL,
                        // and an empty list leaves the link as "".
                        for (YMedia media : downloadModel) {
                            link = media.getUrl();
                        }
                        item.setDownloadLinkFast(link);
                        item.setTrackUrl(link);
                        item.setFastDl(true);
                        Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
                        intent.putExtra("media_item", item);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
                        intent.putExtra("media_item", item);
                        sendBroadcast(intent);
                    }
                });

        extractor.useDefaultLogin()
                .Extract(item.getMediaId());
    }

    /**
     * Dispatches a row action by name, ignoring case: play, download, favorite, add_to_playlist or
     * add_to_queue; any other name does nothing after the item is taken. songIndex must be valid
     * for songList.
     */
    public void handleSongAction(ArrayList<MediaItem> songList, int songIndex, String actionName) {

        MediaItem item = songList.get(songIndex);
        pendingList.add(item);

        if (actionName.equalsIgnoreCase("play")) {
            Toast.makeText(MixedActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
            playSongAt(songList, songIndex);
        } else if (actionName.equalsIgnoreCase("download")) {

            // Redraws the row before extraction starts; the result is handled by
            // DownloadExtractorListener with this activity and the item.
            updateItemAt(item, songIndex);

            // Progress and notify the user
            Toast.makeText(MixedActivity.this, "Starting download: " + item.getTitle()
                            + ".\nSee download progress on the notification.",
                    Toast.LENGTH_LONG)
                    .show();

            YExtractor extractor = new YExtractor(confApp, confApp.isPremiumUser(),
                    new DownloadExtractorListener(MixedActivity.this, item));

            extractor.useDefaultLogin()
                    .Extract(item.getMediaId());

        } else if (actionName.equalsIgnoreCase("favorite")) {
            toggleFavorite(item, songIndex);
        } else if (actionName.equalsIgnoreCase("add_to_playlist")) {
            addToPlaylist(item, songIndex);
        } else if (actionName.equalsIgnoreCase("add_to_queue")) {
            // Queueing goes through a broadcast carrying the item plus a flag asking the receiver
            // to show a toast.
            updateItemAt(item, songIndex);
            Intent intent = new Intent("add_new_audio_mp3downloader_waptrick");
            intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
            sendBroadcast(intent);
        }
    }

    /**
     * The toast is chosen by reading the favorite back after the toggle, so it reflects the stored
     * result rather than the item's previous state.
     */
    public void toggleFavorite(MediaItem item, int songIndex) {
        AppConfigHelper.toggleFavorite(item);

        if (AppConfigHelper.getFavorite(item.getMediaId()) != null) {
            Toast.makeText(MixedActivity.this, "Added from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MixedActivity.this, "Removed to favorite", Toast.LENGTH_SHORT).show();
        }
        updateItemAt(item, songIndex);
    }

    /**
     * A new chooser adapter is bound to the current playlists and item each time, then the shared
     * bottom sheet is shown.
     */
    public void addToPlaylist(MediaItem item, int songIndex) {

        updateItemAt(item, songIndex);
        selectedItem = item;
        final RealmResults<PlaylistPost> playlistNames = AppConfigHelper.getPlaylists();
        playlistChooserAdapter = new PlaylistChooserAdapter(MixedActivity.this, playlistNames, item);
        playlistRecycler.setAdapter(playlistChooserAdapter);
        playlistDialog.show();

    }

    /**
     * Does nothing when the title view hasn't been set up yet or the text is null; otherwise the
     * button icon is refreshed together with the title.
     */
    public final void setNowPlayingText(String text) {
        if (nowPlayingTitle != null && text != null) {
            nowPlayingTitle.setText(text);
            updatePlayButtonIcon();
        }
    }

}
