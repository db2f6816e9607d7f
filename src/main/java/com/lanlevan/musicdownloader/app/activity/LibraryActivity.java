/*
 * A library screen that lists the user's play history, favorites, playlist songs or local items in
 * one RecyclerView, switched by chips and filtered by a SearchView whose routing depends on
 * currentTab. It binds to AudioPlayerService in onStart and onResume and takes the service's
 * ExoPlayer for a mini player view. A play request made before the bind completes is parked in
 * pendingPlay, pendingSongList and pendingStartIndex until onServiceConnected replays it. Realm
 * lists from AppConfigHelper are copied into plain MediaItem lists, each wrapped by a fresh
 * MediaItemAdapter, while noDataText shows a count or an empty message. Ads are configured in
 * onCreate from ConfApp flags, and a receiver registered between onResume and onPause turns
 * download results into dialogs.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.listener.AddPlaylistListener;
import com.lanlevan.musicdownloader.app.listener.FavoriteChipListener;
import com.lanlevan.musicdownloader.app.listener.HistoryChipListener;
import com.lanlevan.musicdownloader.app.listener.InterstitialAdListener;
import com.lanlevan.musicdownloader.app.listener.LocalChipListener;
import com.lanlevan.musicdownloader.app.listener.NewPlaylistClickListener;
import com.lanlevan.musicdownloader.app.listener.PlayerEventListener;
import com.lanlevan.musicdownloader.app.listener.PlaylistChipListener;
import com.lanlevan.musicdownloader.app.listener.PlaylistDialogDismissListener;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import app.ui.adapter.MediaItemAdapter;
import app.ui.adapter.PlaylistChooserAdapter;
import app.ui.adapter.PlaylistSpinnerAdapter;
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
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class LibraryActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * Tags the runtime request sent by requestPermission; the onActivityResult switch matches on
     * the same value.
     */
    private static final int PERMISSION_REQUEST_CODE = 124;

    public SearchView searchView;
    public RecyclerView recyclerView;
    public TextView noDataText;

    public Chip historyChip;
    public Chip favoriteChip;
    public Chip playlistChip;
    public Chip localChip;

    public MediaItemAdapter adapter;
    /**
     * Set true in onServiceConnected and false in onServiceDisconnected; playSongs uses it to
     * choose between playing at once and queuing the request.
     */
    public boolean serviceBound = false;

    public ConfApp config;

    public Toolbar toolbar;
    /**
     * Holds "history", "favorites", "playlists" or "local", always compared ignoring case; the
     * search hint, search routing and the spinner's selection guard all branch on it. It stays
     * empty until onCreate sets it.
     */
    public String currentTab = "";
    /**
     * Each list below is cleared and refilled in place, so an adapter built on it sees the new
     * content once it is notified or reattached.
     */
    public List<MediaItem> historyItems = new ArrayList<>();
    public List<MediaItem> favoriteItems = new ArrayList<>();
    /**
     * Songs of currentPlaylist as last loaded by showPlaylistItems; filterPlaylistItems reads it
     * and rebuilds filteredPlaylistItems.
     */
    public List<MediaItem> playlistItems = new ArrayList<>();
    public List<MediaItem> filteredPlaylistItems = new ArrayList<>();

    /**
     * filterLocalItems reads localItems and writes the matches into filteredLocalItems, which the
     * adapter then shows.
     */
    public List<MediaItem> localItems = new ArrayList<>();
    public List<MediaItem> filteredLocalItems = new ArrayList<>();

    public Spinner playlistSpinner;
    public ImageView addPlaylistButton;

    public BottomSheetDialog playlistOptionsDialog;
    public RecyclerView playlistRecyclerView;
    public PlaylistChooserAdapter playlistChooserAdapter;
    /**
     * The song whose playlist chooser is open; showCreatePlaylistDialog reopens the chooser for
     * this same song after a playlist is created.
     */
    public MediaItem selectedMediaItem;

    /**
     * Starts as the first stored playlist and then follows the spinner; the search hint and the
     * empty-playlist message read its title.
     */
    public PlaylistPost currentPlaylist = null;

    //player
    public AudioPlayerService playerService;
    /**
     * Taken from playerService on connect, on resume and in playSongs; the player itself belongs
     * to the service.
     */
    public SimpleExoPlayer player;
    /** This screen's one listener on the player: added on bind and play, removed on pause. */
    public PlayerEventListener playerListener = new PlayerEventListener(this);
    /**
     * Shows player's controls permanently; initPlayerView hides it while there is no player.
     */
    public PlayerView playerView;
    public TextView nowPlayingText;
    public ImageView thumbnail;
    public MediaItem mediaItem;

    public AdView adView;
    public InterstitialAd interstitialAd;
    public Banner startAppBanner;
    public AdRequest adRequest;

    /**
     * Rebuilt on every showCreatePlaylistDialog call, so it never carries a previous dialog's
     * view.
     */
    public MaterialAlertDialogBuilder createPlaylistDialog;

    /**
     * Set by playSongs when the service is not yet bound and consumed once in onServiceConnected;
     * a second call before connecting replaces the queued list and index.
     */
    public boolean pendingPlay = false;
    public ArrayList<MediaItem> pendingSongList = new ArrayList<>();
    public int pendingStartIndex = 0;

    static{
        // Runs once when the class is initialized, before any instance exists; if the library
        // cannot be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("realm-lib-sok");
    }
    public LinearLayout spinnerLayout;

    /**
     * Static entry that rebuilds the playlist spinner for callers holding only the activity, such
     * as the create-playlist dialog below.
     */
    public static void refreshPlaylists(LibraryActivity activity) {
        activity.refreshPlaylistSpinner();
    }

    /**
     * Matches the query against each item's mediaId, not its title, ignoring case. For example,
     * "ab" matches a mediaId of "xAbY". An empty query matches every item because contains("") is
     * true. A new adapter replaces whichever tab's adapter was showing.
     */
    public static void filterLocalItems(LibraryActivity activity, String query) {
        activity.filteredLocalItems.clear();
        for (MediaItem song : activity.localItems) {
            String mediaId = song.getMediaId().toLowerCase();
            if (mediaId.contains(query.toLowerCase())) {
                activity.filteredLocalItems.add(song);
            }
        }
        // An empty result shows "Not found.."; otherwise the text reads, for example, "Found: 3
        // items".
        if (activity.filteredLocalItems.size() <= 0) {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Not found..");
        } else {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText(new StringBuilder().append("Found: ").append(activity.filteredLocalItems.size()).append(" items").toString());
        }

        activity.recyclerView.setNestedScrollingEnabled(true);
        activity.adapter = new MediaItemAdapter(activity, activity.filteredLocalItems);
        activity.recyclerView.setAdapter(activity.adapter);
    }

    /**
     * Copies each favorite's MediaItem into favoriteItems in the given order, replacing the old
     * contents while keeping the same list object.
     */
    public final void setFavorites(RealmList<Favorite> favorites){
        favoriteItems.clear();
        for (Favorite f : favorites){
            favoriteItems.add(f.getMediaItem());
        }
    }

    /**
     * Same pattern as setFavorites: historyItems is cleared and refilled from each History entry's
     * MediaItem in order.
     */
    public final void setHistory(RealmList<History> history){
        historyItems.clear();
        for (History h : history){
            historyItems.add(h.getMediaItem());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Queries favorites in a Realm opened here and closed in finally even if the query throws.
     * favoriteList stays null when the query returns no rows, which selects the empty-message
     * branch below.
     */
    public void loadFavorites(){
        RealmList<Favorite> favoriteList = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // favorites, most recently played first
            RealmResults<Favorite> results = realm.where(Favorite.class).findAll()
                    .sort("recentlyPlayed", Sort.DESCENDING);
            if (results.size() > 0) {
                favoriteList = new RealmList<>();
                // subList over the full range copies every result into the standalone list.
                favoriteList.addAll(results.subList(0, results.size()));
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Non-null only when at least one favorite was found; both branches finish by attaching a
        // new adapter over favoriteItems.
        if(favoriteList != null){
            setFavorites(favoriteList);
            if (favoriteItems.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(new StringBuilder().append("Found: ").append(favoriteItems.size()).append(" items").toString());
            }
            adapter = new MediaItemAdapter(LibraryActivity.this, favoriteItems);
            recyclerView.setAdapter(adapter);
        }else{
            favoriteItems.clear();
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");
            adapter = new MediaItemAdapter(LibraryActivity.this, favoriteItems);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Calls AppConfigHelper.getHistory twice, once for the null check and once to copy. A null or
     * empty history shows the "no data on History" message over an empty adapter.
     */
    public void loadHistory(){
        if(AppConfigHelper.getHistory() != null){
            setHistory(AppConfigHelper.getHistory());

            if (historyItems.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(new StringBuilder().append("Found: ").append(historyItems.size()).append(" items").toString());
            }
            adapter = new MediaItemAdapter(LibraryActivity.this, historyItems);
            recyclerView.setAdapter(adapter);
        }else{
            historyItems.clear();
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");
            adapter = new MediaItemAdapter(LibraryActivity.this, historyItems);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Only starts loading a fresh AdMob interstitial, and only when ads are on, the user is not
     * premium, library interstitials are enabled and AdMob is the chosen network. Nothing is shown
     * here; showInterstitialAdIfReady shows it later.
     */
    public void showInterstitialAd() {
        if (config != null && config.isAdEnabled()) {
            if (!config.isPremiumUser()) {
                if (config.isAdIntersialLibraryEnabled()) {
                    if (config.isAdTypeAdmobSecondActivity()) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        }
    }

    /**
     * Non-cancelable dialog: "OK" runs requestPermission, while "No" only shows a toast and
     * requests nothing.
     */
    public void requestFilePermissions() {
        AlertDialog.Builder materialAlertDialog = new MaterialAlertDialogBuilder(LibraryActivity.this);
        materialAlertDialog.setCancelable(false)
                .setTitle("Enable file permission")
                .setMessage("We need grant to write downloaded files to the storage. Enable file permission?")
                .setPositiveButton("OK", (dialog, which) ->
                        requestPermission()
                )
                .setNegativeButton("No", (dialog, which) -> Toast.makeText(LibraryActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show())
                .show();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later in
     * onServiceConnected. Both onStart and onResume call this, and any exception from bindService
     * is turned into a toast.
     */
    public final void bindPlayerService() {
        try {
            Intent intent = new Intent(this, AudioPlayerService.class);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs playerService to be non-null because it reads the title and song list from it. It
     * attaches player to playerView with a controller that auto-shows and stays visible on touch,
     * then wires the title and thumbnail to openPlayer and reapplies the stored shuffle and repeat
     * options.
     */
    public final void initPlayerView(){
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

        // A marquee only scrolls while the TextView is selected and single-line, hence the three
        // calls that follow.
        nowPlayingText = findViewById(R.id.textViewSongTitle);
        nowPlayingText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nowPlayingText.setSelected(true);
        nowPlayingText.setSingleLine(true);
        nowPlayingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });
        thumbnail = findViewById(R.id.iv_thumbnail_playnow);
        setNowPlayingTitle(playerService.getTitleSongNowPlaying());

        // The thumbnail is the image of the song at the player's current window index. With no
        // player, a null list or an empty list, the bundled iconmusic drawable is loaded instead.
        // Glide exceptions are swallowed so a bad URL cannot break the view setup.
        if(player != null && playerService.currentSongList() != null){
            if(playerService.currentSongList().size()>0){
                try {
                    Glide.with(LibraryActivity.this)
                            .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                            .placeholder(R.drawable.ic_musical_note)
                            .transform(new CircleCrop())
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(thumbnail);
                }catch (Exception e){
                }
            }else{
                try {
                    Glide.with(LibraryActivity.this)
                            .load(R.drawable.iconmusic)
                            .placeholder(R.drawable.ic_musical_note)
                            .transform(new CircleCrop())
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(thumbnail);
                }catch (Exception e){
                }
            }
        }else{
            try {
                Glide.with(LibraryActivity.this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnail);
            }catch (Exception e){
            }
        }
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });
        // Adding the same listener again changes nothing.
        player.addListener(playerListener);
        setNowPlayingTitle(playerService.getTitleSongNowPlaying());

        // Shuffle and repeat come from stored preferences on every init, so the shared player
        // always picks up the options saved there.
        boolean isShuffle = AppConfigHelper.getBooleanPref("player_options_shuffle");
        player.setShuffleModeEnabled(isShuffle);

        // The stored int goes straight to setRepeatMode, which expects Player.REPEAT_MODE_OFF, ONE
        // or ALL, that is 0, 1 or 2.
        int repeatMode = AppConfigHelper.getIntPref("player_options_repeat");
        player.setRepeatMode(repeatMode);
    }

    /**
     * For PERMISSION_REQUEST_CODE: RESULT_OK thanks the user, RESULT_CANCELED shows the permission
     * dialog again, and any other result code shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (PERMISSION_REQUEST_CODE): {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    if(resultCode == Activity.RESULT_CANCELED){
                        requestFilePermissions();
                    }else{
                        Toast.makeText(this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Finds views, sets up the toolbar with an up arrow and no title, picks the start tab, builds
     * the search and playlist UI, configures ads and finally loads history into the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);

        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.searchView);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        historyChip = findViewById(R.id.chip_history);
        favoriteChip = findViewById(R.id.chip_favorite);
        playlistChip = findViewById(R.id.chip_playlist);
        localChip = findViewById(R.id.chip_local);

        playlistSpinner = findViewById(R.id.spinner_playlists);
        spinnerLayout = findViewById(R.id.layout_spinner);
        addPlaylistButton = findViewById(R.id.iv_add_playlist);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // config is read before initConfig runs, so it holds whatever getConfApp returns at that
        // moment and is not read again here.
        config = AppConfigHelper.getConfApp();
        AppConfigHelper.initConfig();

        currentTab = "history";
        // first() throws when there are no playlists; currentPlaylist then stays null until the
        // spinner refresh below.
        try {
            currentPlaylist = AppConfigHelper.getPlaylists().first();
        } catch (Exception e) {

        }
        // setupSearch picks its hint from currentTab, so the tab must be set before it runs.
        currentTab = "history";

        setupSearch();
        // Each chip and button listener is handed this activity so it can switch tabs through the
        // public fields and methods.
        historyChip.setOnClickListener(new HistoryChipListener(this));
        favoriteChip.setOnClickListener(new FavoriteChipListener(this));
        playlistChip.setOnClickListener(new PlaylistChipListener(this));
        localChip.setOnClickListener(new LocalChipListener(this));
        addPlaylistButton.setOnClickListener(new AddPlaylistListener(this));

        // The bottom sheet and its layout manager are built once here; showPlaylistOptions only
        // swaps the adapter and shows it again.
        playlistOptionsDialog = new BottomSheetDialog(LibraryActivity.this);

        View sheetView = this.getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistOptionsDialog.setContentView(sheetView);

        Button newPlaylistButton = sheetView.findViewById(R.id.btn_new_playlist);
        playlistRecyclerView = sheetView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(LibraryActivity.this, LinearLayoutManager.VERTICAL, false);
        playlistRecyclerView.setLayoutManager(layoutManager);

        playlistOptionsDialog.setOnDismissListener(new PlaylistDialogDismissListener(this));
        newPlaylistButton.setOnClickListener(new NewPlaylistClickListener(LibraryActivity.this));

        // Resets currentPlaylist to the first playlist whenever at least one exists, and installs
        // the spinner's selection listener.
        refreshPlaylistSpinner();

        playerView = findViewById(R.id.playerView);
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        // Ads are set up only when enabled and the user is not premium. AdMob is used when
        // isAdTypeAdmobSecondActivity is true; otherwise the network string is checked for
        // STARTAPP, UNITY or APPLOVIN. StartApp uses the configured id, or the bundled resource id
        // when the config has none.
        if (config != null && config.isAdEnabled()) {
            if (!config.isPremiumUser()) {
                if(config != null && config.isAdTypeAdmobSecondActivity()){
                    AppConfigHelper.initAdmob(this, getString(R.string.google_admob_app_id));
                }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                    if(config != null && config.getAdSaId() != null){
                        StartAppSDK.init(this, config.getAdSaId(), config.getAdSaReturnEnabled());
                    }else{
                        StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), config.getAdSaReturnEnabled());
                    }
                    if(!config.getAdSaSplashEnabled()){
                        StartAppAd.disableSplash();
                    }
                }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){

                }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){

                }
                // AdMob shows adView and hides the StartApp banner; STARTAPP does the reverse;
                // UNITY and APPLOVIN hide both. A network string matching none leaves both views
                // as the layout defines them.
                if (config.isAdLibraryEnabled()) {
                    if(config != null && config.isAdTypeAdmobSecondActivity()){
                        adView.setVisibility(View.VISIBLE);
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                        startAppBanner.showBanner();
                        startAppBanner.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.GONE);
                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    }
                } else {
                    adView.setVisibility(View.GONE);
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                }
                // The AdMob interstitial is created whenever library interstitials are enabled,
                // whatever network is chosen. Its listener is attached only after the first load
                // request has gone out.
                if (config.isAdIntersialLibraryEnabled()) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    interstitialAd.setAdListener(new InterstitialAdListener(this));
                    if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){

                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){

                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){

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

        // The list uses a fixed-size vertical linear layout; later tab switches replace only the
        // adapter.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setNestedScrollingEnabled(true);

        // Failures while loading history are swallowed, so the screen still opens with an empty
        // list.
        try {
            loadHistory();
        } catch (Exception e) {
        }
    }

    /**
     * Adds permission to permissionsListNeeded when it is not granted. Returns false only when it
     * is missing and no rationale is due, which is also the answer before the first request. A
     * granted permission returns true and adds nothing.
     */
    public boolean checkAndRequestPermission(List<String> permissionsListNeeded, String permission) {
        if (ContextCompat.checkSelfPermission(LibraryActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsListNeeded.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(LibraryActivity.this, permission))
                return false;
        }
        return true;
    }

    /**
     * A runtime request goes out for every permission still missing, which listNeeded2 holds.
     */
    private void requestPermission(){
        List<String> listNeeded = new ArrayList<>();
        List<String> listNeeded2 = new ArrayList<>();
        // listNeeded2 collects each missing permission name whatever the return value, so both
        // READ and WRITE go into one request when neither is granted.
        if (!checkAndRequestPermission(listNeeded2, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            listNeeded.add("Read Files");
        }
        if(!checkAndRequestPermission(listNeeded2, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listNeeded.add("Write Files");
        }if(listNeeded2.size() > 0){
            ActivityCompat.requestPermissions(this, listNeeded2.toArray(new String[listNeeded2.size()]), PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * onPause normally unregisters the receiver already; unregistering one that is not registered
     * throws IllegalArgumentException, which the catch absorbs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }
    /**
     * Releases the service connection and this screen's player listener on every pause; onResume
     * binds and registers again, so the screen holds these only while visible.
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
        } catch (Exception e) {
        }
    }

    /**
     * Re-binds the service and registers downloadReceiver as not exported, so only broadcasts sent
     * from this app reach it.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindPlayerService();
        try{
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            ContextCompat.registerReceiver(this, downloadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
        // Refreshes the view only when an earlier connection left both playerService and player
        // set; on a first resume onServiceConnected does this work instead.
        if (playerService != null && player != null) {
            player = playerService.getPlayer();
            if (player != null) {
                try {
                    initPlayerView();
                } catch (Exception e) {
                    Toast.makeText(LibraryActivity.this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        bindPlayerService();
    }

    /**
     * Casts the binder to the service's MyBinder, stores the service and its player, then builds
     * the player view. This must happen before any queued play so playSongs finds serviceBound
     * already true.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) iBinder;
        playerService = myBinder.getService();
        serviceBound = true;
        player = playerService.getPlayer();

        initPlayerView();

        // pendingPlay is cleared before replaying; since serviceBound is now true, playSongs plays
        // at once and does not queue the request again.
        if (pendingPlay && !pendingSongList.isEmpty()) {
            pendingPlay = false;
            playSongs(pendingSongList, pendingStartIndex);
        }
    }

    /**
     * Only the service reference and flag are dropped; player and playerView keep the last player
     * until the next connection replaces them.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        playerService = null;
    }

    /**
     * Sets the hint for currentTab and installs one query listener. History and favorites are
     * searched through AppConfigHelper queries, while playlists and local items are filtered in
     * memory. Because the listener reads currentTab on each event, a tab switch changes routing
     * without reinstalling it.
     */
    public final void setupSearch(){
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        if(currentTab.equalsIgnoreCase("history")){
            searchView.setQueryHint(getResources().getString(R.string.search_music_history));
        }else if(currentTab.equalsIgnoreCase("favorites")){
            searchView.setQueryHint(getResources().getString(R.string.search_music_favorites));
        }else if(currentTab.equalsIgnoreCase("playlists")){
            String playlistTitle = "Playlist";
            try{
                playlistTitle = currentPlaylist != null ? currentPlaylist.getTitle() : "";
            }catch (Exception e){
            }
            // With currentPlaylist null the hint ends in " on " followed by an empty title.
            searchView.setQueryHint(getResources().getString(R.string.search_music) + " on " + playlistTitle);
        }else if(currentTab.equalsIgnoreCase("local")){
            searchView.setQueryHint(getResources().getString(R.string.search_music_local));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every keystroke, so each character rebuilds the adapter for the active
                // tab.
                if(currentTab.equalsIgnoreCase("history")){
                    showHistoryList(AppConfigHelper.searchHistory(s));
                }else if(currentTab.equalsIgnoreCase("favorites")){
                    showFavoriteList(AppConfigHelper.searchFavorites(s));
                }else if(currentTab.equalsIgnoreCase("playlists")){
                    filterPlaylistItems(LibraryActivity.this, s);
                }else if(currentTab.equalsIgnoreCase("local")){
                    filterLocalItems(LibraryActivity.this, s);
                }

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            // Runs the same per-tab filter as onQueryTextChange, then also clears focus.
            @Override
            public boolean onQueryTextSubmit(String s) {
                if(currentTab.equalsIgnoreCase("history")){
                    showHistoryList(AppConfigHelper.searchHistory(s));
                }else if(currentTab.equalsIgnoreCase("favorites")){
                    showFavoriteList(AppConfigHelper.searchFavorites(s));
                }else if(currentTab.equalsIgnoreCase("playlists")){
                    filterPlaylistItems(LibraryActivity.this, s);
                }else if(currentTab.equalsIgnoreCase("local")){
                    filterLocalItems(LibraryActivity.this, s);
                }

                searchView.clearFocus();
                return false;
            }
        });
    }

    /**
     * Rebuilds the spinner from stored playlists and resets currentPlaylist to the first one. The
     * selection listener goes on before the adapter, so the spinner's first automatic selection
     * also reaches it. With no playlists, the list is emptied and a prompt is shown.
     */
    public final void refreshPlaylistSpinner(){
        playlistSpinner.setEnabled(true);
        if (AppConfigHelper.getPlaylists() != null) {
            RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
            if (playlists.size() > 0) {
                currentPlaylist = playlists.get(0);
                PlaylistSpinnerAdapter spinnerAdapter = new PlaylistSpinnerAdapter(LibraryActivity.this, playlists);
                playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner also reports its first selection by itself, on any tab.
                        if (!currentTab.equalsIgnoreCase("playlists")) return;
                        // Re-selects the position and notifies the adapter so the chosen row
                        // redraws as selected.
                        playlistSpinner.setSelection(position, true);
                        playlistSpinner.setSelected(true);
                        if (spinnerAdapter != null) {
                            spinnerAdapter.notifyDataSetChanged();
                        }
                        PlaylistPost selectedItem = playlists.get(position);
                        currentPlaylist = selectedItem;

                        String playlistTitle = selectedItem != null ? selectedItem.getTitle() : "";
                        searchView.setQueryHint(getResources().getString(R.string.search_music) + " on " + playlistTitle);
                        try{
                            // A playlist's songs are shown most recently played first; any failure
                            // shows a toast instead of changing the list.
                            showPlaylistItems(selectedItem.getPlaylistItems().sort("recentlyPlayed", Sort.DESCENDING));
                        } catch (Exception e) {
                            Toast.makeText(playerService, "An error is occured. \u2639", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                playlistSpinner.setAdapter(spinnerAdapter);
                // Selecting position 0 matches currentPlaylist, which was set to the first
                // playlist above.
                playlistSpinner.setSelection(0, true);
                playlistSpinner.setSelected(true);

                String playlistTitle = currentPlaylist != null ? currentPlaylist.getTitle() : "";
                if (currentTab.equalsIgnoreCase("playlists")) {
                    searchView.setQueryHint(getResources().getString(R.string.search_music) + " on " + playlistTitle);
                }

                spinnerAdapter.notifyDataSetChanged();
            }else{
                // The prompt text is set while noDataText keeps whatever visibility it already
                // had.
                recyclerView.setAdapter(null);
                noDataText.setText("There is no playlist. Try to create a one.");
            }
        }
    }

    /**
     * A loaded interstitial is shown immediately. If none is loaded, a new load starts for the
     * next call, and the rating dialog is offered instead when the ad gate allows it.
     */
    public void showInterstitialAdIfReady() {
        if (config != null && config.isAdEnabled()) {
            if (!config.isPremiumUser()) {
                if (config.isAdIntersialLibraryEnabled()) {
                    if (config.isAdTypeAdmobSecondActivity()) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            showInterstitialAd();
                            if(AppUtils.shouldShowAd()){
                                AppConfigHelper.showRatingDialog(LibraryActivity.this, config);
                            }
                        }
                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                        StartAppAd.showAd(this);
                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){

                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){

                    }
                }
            }
        }
    }

    /**
     * Acts only when the chosen network is STARTAPP; the UNITY and APPLOVIN branches do nothing.
     */
    public void showStartAppAd() {
        if (config != null && config.isAdEnabled()) {
            if (!config.isPremiumUser()) {
                if (config.isAdIntersialLibraryEnabled()) {
                    if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                        StartAppAd.showAd(this);
                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){

                    }else if(config != null && config.getAdTypeSecondActivity() != null && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){

                    }
                }
            }
        }
    }
    /**
     * The ad attempt runs only when the ad gate allows it. Afterwards player is dereferenced, so it must be
     * non-null.
     */
    public void openPlayer() {
        if(AppUtils.shouldShowAd()){
            showInterstitialAdIfReady();
        }

        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
        // After the ad attempt, PlayerActivity is started and the mini player's text is refreshed
        // from the current playback state.
        updatePlaybackState(player.getPlaybackState());
    }

    /**
     * Matches on the title, ignoring case. When nothing matches, the message reads
     * currentPlaylist's title, or "this playlist" when there is none.
     */
    public static void filterPlaylistItems(LibraryActivity activity, String query) {
        // Rebuilt from playlistItems on each query, so a query always filters the full playlist,
        // never the previous result.
        activity.filteredPlaylistItems.clear();
        for (MediaItem song : activity.playlistItems) {
            String songName = song.getTitle().toLowerCase();
            if (songName.contains(query.toLowerCase())) {
                activity.filteredPlaylistItems.add(song);
            }
        }
        if (activity.filteredPlaylistItems.size() <= 0) {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText("Currently, there is no data on " + (activity.currentPlaylist != null ? activity.currentPlaylist.getTitle() : "this playlist") + ". \uD83D\uDE25 Try to add a song.");
        } else {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText(new StringBuilder().append("Found: ").append(activity.filteredPlaylistItems.size()).append(" items").toString());
        }

        activity.recyclerView.setNestedScrollingEnabled(true);
        activity.adapter = new MediaItemAdapter(activity, activity.filteredPlaylistItems);
        activity.recyclerView.setAdapter(activity.adapter);
    }

    /**
     * BUFFERING prefixes the title with "Buffering.. " and READY restores the plain title; both
     * reload the thumbnail of the song at the current window index. IDLE and any other state, such
     * as ENDED, only change the text. Every exception, for example from an empty song list, is
     * swallowed.
     */
    public void updatePlaybackState(int playbackState) {
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                nowPlayingText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                Glide.with(LibraryActivity.this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnail);
            } else if (playbackState == Player.STATE_READY) {
                setNowPlayingTitle(playerService.getTitleSongNowPlaying());
                Glide.with(LibraryActivity.this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnail);
            } else if (playbackState == Player.STATE_IDLE) {
                if (nowPlayingText != null)
                    nowPlayingText.setText("Player is idle. Try to play a song!");
            } else {
                if (nowPlayingText != null)
                    nowPlayingText.setText("Player stopped.");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the empty message or count first, then copies realmList into historyItems and attaches
     * a fresh adapter. A null realmList throws on size() and the catch leaves the screen
     * unchanged.
     */
    public void showHistoryList(RealmList<History> realmList) {
        try{
            if (realmList.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on History. \uD83D\uDE25 Try to play a song.");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(new StringBuilder().append("Found: ").append(realmList.size()).append(" items").toString());
            }

            setHistory(realmList);
            recyclerView.setNestedScrollingEnabled(true);
            adapter = new MediaItemAdapter(LibraryActivity.this, historyItems);
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
        }
    }

    /**
     * Unlike the other lists, matches hide noDataText instead of showing a count.
     */
    public void showFavoriteList(RealmList<Favorite> realmList) {
        try{
            if (realmList.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on Favorites. \uD83D\uDE25 Try to favorite a song.");
            } else {
                noDataText.setVisibility(View.GONE);
            }

            setFavorites(realmList);
            recyclerView.setNestedScrollingEnabled(true);
            adapter = new MediaItemAdapter(LibraryActivity.this, favoriteItems);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    /**
     * Converts each PlaylistItem row to its MediaItem in the given order; filterPlaylistItems
     * later searches this copy.
     */
    public void showPlaylistItems(RealmResults<PlaylistItem> playlistItemRealmList) {
        try{
            if (playlistItemRealmList.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data on this playlist. \uD83D\uDE25 Try to add a song.");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(new StringBuilder().append("Found: ").append(playlistItemRealmList.size()).append(" items").toString());
            }

            playlistItems.clear();
            for (PlaylistItem p : playlistItemRealmList){
                playlistItems.add(p.getMediaItem());
            }

            recyclerView.setNestedScrollingEnabled(true);
            adapter = new MediaItemAdapter(LibraryActivity.this, playlistItems);
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
        }
    }


    /**
     * A new chooser adapter is built over freshly queried playlists on each call, so a playlist
     * created since the last call is listed.
     */
    public void showPlaylistOptions(final MediaItem mediaItem) {
        this.selectedMediaItem = mediaItem;
        RealmResults<PlaylistPost> playlistResult = AppConfigHelper.getPlaylists();
        playlistChooserAdapter = new PlaylistChooserAdapter(this, playlistResult, selectedMediaItem);
        playlistRecyclerView.setAdapter(playlistChooserAdapter);

        playlistOptionsDialog.show();
    }


    /**
     * addToPlaylist false dismisses the chooser and reopens it for selectedMediaItem so the new
     * playlist appears there. addToPlaylist true refreshes the spinner and toasts instead. The
     * title is passed to createPlaylist exactly as typed, even when empty.
     */
    public void showCreatePlaylistDialog(final boolean addToPlaylist) {
        createPlaylistDialog = new MaterialAlertDialogBuilder(LibraryActivity.this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.layout_playlist_create_new, null);
        createPlaylistDialog.setView(dialogView);
        createPlaylistDialog.setCancelable(true)
                .setTitle(R.string.text_add_new_playlist);

        EditText playlistTitleEditText = dialogView.findViewById(R.id.editText_playlist_title);
        createPlaylistDialog.setPositiveButton("Create", (dialog, which) -> {
            String playlistTitle = playlistTitleEditText.getText().toString();
            AppConfigHelper.createPlaylist(playlistTitle);
            if (!addToPlaylist) {
                playlistOptionsDialog.dismiss();
                showPlaylistOptions(selectedMediaItem);
            } else {
                refreshPlaylists(LibraryActivity.this);
                Toast.makeText(LibraryActivity.this, playlistTitle + " created successfully", Toast.LENGTH_SHORT).show();
            }
        });
        createPlaylistDialog.setNegativeButton("Cancel", (dialog, which) -> {

        });
        createPlaylistDialog.show();
    }

    /**
     * When bound, the service supplies a player for songList starting at startIndex, which is
     * attached to the view and given this screen's listener. When not bound, it requests a bind
     * and queues the request for onServiceConnected.
     */
    public void playSongs(ArrayList<MediaItem> songList, int startIndex){
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            player = playerService.getplayerInstance(songList, startIndex, "elsesupport");
            playerView.setPlayer(player);
            player.addListener(playerListener);
        } else {
            bindPlayerService();
            pendingPlay = true;
            pendingSongList = songList;
            pendingStartIndex = startIndex;
        }
    }

    /**
     * Resolves a download URL for the item's mediaId, then broadcasts the item with the start
     * action for the download side to pick up. On extraction failure the item is broadcast
     * unchanged.
     */
    public void downloadSong(MediaItem item){
        Toast.makeText(LibraryActivity.this, new StringBuilder().append("Starting download: ").append(item.getTitle()).append(".\nSee download progress on the notification.").toString(), Toast.LENGTH_LONG).show();
        new YExtractor(config, config.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean b) {

            }

            @Override
            public void onExtractionDone(List<YMedia> list) {
                String downloadUrl = "";
                // Each pass overwrites downloadUrl, so the last entry wins: with three results,
                // the third URL is used. An empty list leaves the URL empty.
                for(YMedia yMedia : list){
                    downloadUrl = yMedia.getUrl();
                }
                // The fast-download fields and the track URL all get the resolved URL before the
                // item is sent.
                item.setDownloadLinkFast(downloadUrl);
                item.setTrackUrl(downloadUrl);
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
        }).useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * A null title or a missing text view leaves the current text unchanged.
     */
    public final void setNowPlayingTitle(String title) {
        if (nowPlayingText != null && title != null) {
            nowPlayingText.setText(title);
        }
    }

    /**
     * Receives download results while the screen is resumed. It refreshes the current adapter so
     * download state shows in the list, then builds a dialog for a "success_waptrick" or
     * "failed_waptrick" message carried with a media item.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_waptrick");

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(LibraryActivity.this);
            if(message != null){
                if(item != null){
                    if(message.equalsIgnoreCase("success_waptrick")){
                        builder.setIcon(R.drawable.ic_check_black_24dp)
                                .setTitle("Download Success")
                                .setCancelable(false)
                                .setMessage(item.getTitle() + " downloaded successfully.")
                                .setPositiveButton("OK", (dialog, which) -> {
                                    // When the ad gate allows it, the ad is attempted. Otherwise the rating
                                    // dialog appears unless the "rating_options" flag is already
                                    // set.
                                    if(AppUtils.shouldShowAd()){
                                        showStartAppAd();
                                    }else{
                                        if(!AppConfigHelper.getBooleanPref("rating_options")){
                                            AppConfigHelper.showRatingDialog(LibraryActivity.this, config);
                                        }else{
                                            showStartAppAd();
                                        }
                                    }
                                })
                                .setNegativeButton("Rate", (dialog, which) -> {
                                    // "Rate" opens the rating page directly, without the ad gate
                                    // applied to "OK".
                                    AppConfigHelper.openRatingPage(LibraryActivity.this, config);
                                });

                        Toast.makeText(LibraryActivity.this, new StringBuilder().append("Download is successful.\n").append(item.getTitle()).toString(), Toast.LENGTH_LONG).show();
                    }else if(message.equalsIgnoreCase("failed_waptrick")){
                        builder.setIcon(R.drawable.ic_error_outline_black_24dp)
                                .setTitle("Download Failed")
                                .setMessage(item.getTitle())
                                .setPositiveButton("Try again", (dialog, which) -> {
                                    // "Try again" repeats the whole extraction and broadcast for
                                    // the same item.
                                    downloadSong(item);
                                })
                                .setNegativeButton("Cancel", (dialog, which) -> {

                                });

                        Toast.makeText(LibraryActivity.this, new StringBuilder().append("Download is failed. Try again until success, please!\n").append(item.getTitle()).toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Shown for every broadcast received; when the message or item is null or the message
            // is unrecognized, the builder still has nothing configured.
            builder.show();
        }
    };

}
