/*
 * Shows the songs of one playlist, album or notification mix, fetched with Retrofit, and lets the
 * user play, download, favourite, queue or add each song to a saved playlist. Playback goes
 * through a bound AudioPlayerService. A play request made before binding is parked in pendingPlay,
 * pendingSongList and pendingIndex, and onServiceConnected replays it. Before playing, YExtractor
 * resolves a stream URL from the song's media id, unless AppConfigHelper already holds a download
 * for it. The "radio_autoplay_options" preference then chooses how more songs are resolved and
 * sent as add-audio broadcasts. sourceState, set once in onCreate, switches several methods
 * between a notification path and an explore path.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import app.ui.adapter.PlaylistChooserAdapter;
import app.ui.adapter.SongsAdapter;
import app.ui.listener.AutoplayCancelListener;
import app.ui.listener.AutoplayConfirmListener;
import app.ui.listener.AutoplaySpinnerListener;
import app.ui.listener.InterstitialAdListener;
import app.ui.listener.NewPlaylistClickListener;
import app.ui.listener.PlayerEventListener;
import app.ui.listener.PlaylistDialogDismissListener;
import com.lanlevan.musicdownloader.app.util.AppUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongItem;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements ServiceConnection, so the activity itself is passed to bindService and unbindService
 * and gets the connect and disconnect callbacks. Fields are public, and the activity is handed to
 * the listener classes from app.ui.listener, to SearchPageLoader and to SongSearchCallback.
 */
public class BrowseplaylistsongsActivity
        extends AppCompatActivity
        implements ServiceConnection {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SongsAdapter songsAdapter;
    public TextView noDataText;
    /**
     * The getType() string of this explore item picks which RequestAPI endpoint loadPlaylistSongs
     * calls, so it must be present whenever playlistItem or albumItem is.
     */
    public ExploreItem parentExploreItem;
    /**
     * Whichever of playlistItem, albumItem and notificationItem arrived as an extra decides the
     * toolbar title in onCreate and whether the playlist loader or the notification loader runs,
     * both at start and on refresh.
     */
    public ExploreItem playlistItem;
    public AlbumItem albumItem;
    /**
     * When this is non-null, sourceState becomes "stateNotification". It is also passed into every
     * SongsAdapter built by loadPlaylistSongs.
     */
    public NotificationItem notificationItem;
    /**
     * Set by playSongAndQueue to the song being started. queueRandomSongs compares a rejected
     * candidate's media id with it to decide whether to show "Already added to queue..".
     */
    public MediaItem currentMediaItem;

    /**
     * Empty until onCreate sets it to "stateNotification" or "stateExplore". All comparisons use
     * equalsIgnoreCase, and the empty string matches neither state, so the branching methods do
     * nothing before onCreate.
     */
    public String sourceState = "";

    // Controller
    public PlayerView playerView;
    /**
     * Null until onServiceConnected and null again after onServiceDisconnected. setupPlayerView,
     * updatePlaybackState and the explore branch of queueRandomSongs dereference it.
     */
    public AudioPlayerService musicService;
    /**
     * playSongs reads this flag to choose between playing at once and binding first with a parked
     * request.
     */
    public boolean serviceBound = false;
    /**
     * Holds the player taken from the service. It is replaced by getplayerInstance on each play
     * and re-read from the service on connect and in onResume.
     */
    public SimpleExoPlayer player;
    /** The one listener on the service's player; added on play and connect, removed on pause. */
    public PlayerEventListener playerListener = new PlayerEventListener(this);
    /**
     * Looked up only in setupPlayerView, so it stays null until the first service connection.
     * setTitleText, setActivityTitleText and two branches of updatePlaybackState check for null
     * before writing.
     */
    public TextView titleText;
    public ImageView thumbnailView;

    // Dialog
    public BottomSheetDialog optionsDialog;
    /**
     * Belongs to the bottom-sheet dialog built in onCreate. addToPlaylist replaces its adapter
     * each time the dialog is opened.
     */
    public RecyclerView playlistOptionsList;
    public PlaylistChooserAdapter playlistOptionsAdapter;

    // Ads
    public ConfApp config;
    /**
     * Created in onCreate only when ads are on, the user is not premium and the explore-playlist
     * interstitial flag is set. The show and load methods check the same flags before touching it.
     */
    public InterstitialAd interstitialAd;
    public AdView adView;
    public Banner startAppBanner;
    public AdRequest bannerAd;

    /**
     * Supplies the ip, unique id, country and key sent with each song-list request. The extraction
     * callbacks also use it to rewrite track URLs.
     */
    public IpResponse ipInfo;
    /**
     * These placeholder values are replaced in onCreate from PackageInfo. When that lookup throws,
     * appVersion becomes "0.0", and packageName keeps its placeholder unless the exception came
     * only after it was assigned.
     */
    public String packageName = "emptypackageName";
    public String appVersion = "emptyappVersion";

    public MaterialAlertDialogBuilder dialogBuilder;
    /**
     * Records the song whose add-to-playlist dialog was opened last. It is set in addToPlaylist
     * before the dialog is shown.
     */
    public MediaItem pendingMediaItem;
    /**
     * Backs the list adapter. The loaders clear it before each request and fill it in their
     * callbacks. The bulk download action copies it into the intent.
     */
    public List<MediaItem> songs
            = new ArrayList<MediaItem>();

    /**
     * pendingPlay, pendingSongList and pendingIndex park a play request made while the service is
     * unbound. In the notification state, onSongAction also appends every tapped song to
     * pendingSongList, so that list doubles as the growing play list.
     */
    public boolean pendingPlay = false;
    public ArrayList<MediaItem> pendingSongList = new ArrayList<MediaItem>();
    public int pendingIndex = 0;

    /**
     * Receives "receive_download_file_mp3downloader_waptrick" broadcasts while registered. It
     * reads the "media_item" and "message_waptrick" extras, redraws the list so download state can
     * change, and builds a success or failure dialog. Both branches need a non-null item and a
     * message, compared case-insensitively.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final MediaItem item
                    = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra(
                    "message_waptrick");

            if (songsAdapter != null) {
                songsAdapter.notifyDataSetChanged();
            }

            AlertDialog.Builder dialog
                    = new MaterialAlertDialogBuilder(BrowseplaylistsongsActivity.this);
            // On success, OK leads to an ad or the rating dialog, and "Rate" opens the rating page
            // directly. A long toast repeats the song title.
            if (message != null && item != null && message.equalsIgnoreCase("success_waptrick")) {
                dialog.setIcon(R.drawable.ic_check_black_24dp);
                dialog.setTitle("Download Success");
                dialog.setCancelable(false);
                String statusText = item.getTitle() + " downloaded successfully.";
                dialog.setMessage(statusText);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // When AppUtils.shouldShowAd() is true, the StartApp interstitial path
                        // runs. Otherwise the rating dialog is shown until the "rating_options"
                        // preference is true, and from then on the ad path runs instead.
                        if (AppUtils.shouldShowAd()) {
                            showStartAppInterstitial();
                        } else {
                            if (!AppConfigHelper.getBooleanPref("rating_options")) {
                                AppConfigHelper.showRatingDialog(BrowseplaylistsongsActivity.this, config);
                            } else {
                                showStartAppInterstitial();
                            }
                        }
                    }
                });
                dialog.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        AppConfigHelper.openRatingPage(BrowseplaylistsongsActivity.this, config);
                    }
                });
                String toastText = "Download is successful.\n" + item.getTitle();
                Toast.makeText(BrowseplaylistsongsActivity.this,
                        toastText, Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_waptrick")) {
                dialog.setIcon(R.drawable.ic_error_outline_black_24dp);
                dialog.setTitle("Download Failed");
                String statusText = item.getTitle();
                dialog.setMessage(statusText);
                dialog.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        startDownload(item);
                    }
                });
                // "Cancel" has an empty handler, so pressing it only dismisses the dialog.
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                String toastText
                        = "Download is failed. Try again until success, please!\n"
                            + item.getTitle();
                Toast.makeText(BrowseplaylistsongsActivity.this, toastText,
                        Toast.LENGTH_LONG).show();
            }
            dialog.show();
        }
    };

    static {
        // Runs once, when the class is first initialised. If the named native library cannot be
        // found, loadLibrary throws UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Reads the intent extras, builds the views and the playlist chooser sheet, registers the
     * download receiver, sets up ads from ConfApp and then starts the first song-list request. The
     * service is bound later, in onStart and onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browseplaylistsongs);

        Intent intent = getIntent();
        playlistItem = intent.getParcelableExtra("playlist");
        parentExploreItem = intent.getParcelableExtra("parentExploreItem");
        albumItem = intent.getParcelableExtra("album_playlist");
        notificationItem =
                intent.getParcelableExtra("notificationItemIntent");
        // Only the presence of the notification extra decides the state. A playlist or album
        // screen, or one with no extras at all, counts as "stateExplore".
        if (notificationItem != null) {
            sourceState = "stateNotification";
        } else {
            sourceState = "stateExplore";
        }

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        playerView = findViewById(R.id.playerView);

        // The bottom sheet is inflated once here. addToPlaylist only swaps its adapter and shows
        // it, and the dismiss and new-playlist listeners receive this activity.
        optionsDialog = new BottomSheetDialog(this);
        View bottomSheet = getLayoutInflater().inflate(
                R.layout.layout_playlist_options_dialog, null);
        optionsDialog.setContentView(bottomSheet);
        Button newPlaylistBtn = bottomSheet.findViewById(R.id.btn_new_playlist);
        playlistOptionsList = bottomSheet.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistOptionsList.setLayoutManager(manager);
        optionsDialog.setOnDismissListener(new PlaylistDialogDismissListener(this));
        newPlaylistBtn.setOnClickListener(new NewPlaylistClickListener(this));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Title priority is playlist, then album, then notification, then "Songs". For example, a
        // playlist titled "Chill" with an album extra also present shows "Chill Playlist".
        if (playlistItem != null) {
            toolbar.setTitle(playlistItem.getTitle() + " Playlist");
        } else if (albumItem != null) {
            toolbar.setTitle(albumItem.getTitle() + " Albums");
        } else if (notificationItem != null) {
            toolbar.setTitle(notificationItem.getMessage() + " Mixed");
        } else {
            toolbar.setTitle("Songs");
        }

        // Any exception from registering is swallowed. onResume registers the same receiver again
        // and onPause unregisters it.
        try {
            registerReceiver(downloadReceiver,
                    new IntentFilter("receive_download_file_mp3downloader_waptrick"));
        } catch (Exception conex) {

        }

        // Version name and package name are sent as request parameters by loadPlaylistSongs.
        try {
            PackageInfo pInfo
                    = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersion = pInfo.versionName;
            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        // Both come from AppConfigHelper and may be null. config is only checked where it is read,
        // and ipInfo is used without a check when building playlist requests.
        config = AppConfigHelper.getConfApp();
        ipInfo = AppConfigHelper.getIpResponse();

        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);
        // Ad setup runs only when config exists, ads are enabled and the user is not premium. In
        // every other case both banners are hidden.
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            // The SDK is initialised by ad type. AdMob uses the app id resource. STARTAPP uses
            // getAdSaId() when present and otherwise the string resource, with return ads set from
            // config. The UNITY and APPLOVIN branches are empty.
            if (config != null && config.isAdTypeAdmobSecondActivity()) {
                AppConfigHelper.initAdmob(this,
                        getString(R.string.google_admob_app_id));
            } else if (config != null && config.getAdTypeSecondActivity() != null
                    && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                if (config != null && config.getAdSaId() != null) {
                    StartAppSDK.init(this, config.getAdSaId(),
                            config.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(this,
                            getResources().getString(R.string.startapp_app_id),
                            config.getAdSaReturnEnabled());
                }
                // The StartApp splash is turned off unless config enables it.
                if (!config.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (config != null && config.getAdTypeSecondActivity() != null
                    && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

            } else if (config != null && config.getAdTypeSecondActivity() != null
                    && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

            }

            // The banner follows the same type order. AdMob shows adView and hides the StartApp
            // banner, and STARTAPP does the reverse. UNITY and APPLOVIN hide both. If the flag is
            // off, both are hidden.
            if (config.isAdExplorePlaylistSongEnabled()) {
                if (config != null && config.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    // The request object comes from ImageLoader.createAdRequest, given the
                    // StartApp banner and View.GONE, and is then loaded into the AdMob view.
                    bannerAd = ImageLoader.createAdRequest(startAppBanner,
                            View.GONE);
                    adView.loadAd(bannerAd);
                } else if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                } else if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }
            } else {
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The AdMob interstitial object is built here whatever the ad type. It gets the
            // interstitial unit id resource, a load through ImageLoader.loadInterstitial and an
            // InterstitialAdListener. The per-type branches that follow are empty.
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(
                        R.string.google_admob_intersial_id));
                ImageLoader.loadInterstitial(interstitialAd);
                interstitialAd.setAdListener(new InterstitialAdListener(this));
                if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                } else if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                } else if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                }
            }
        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        // "Please wait.." stays visible until a load callback hides it or replaces it with the
        // no-data message.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please wait..");
        // Songs load only when config is non-null and isMainSearch() is true; otherwise a toast
        // appears. With no playlist, album or notification extra, nothing loads and "Please
        // wait.." stays on screen. Exceptions here are swallowed.
        try {
            if (playlistItem != null || albumItem != null) {
                boolean loadData = true;
                if (config != null && config.isMainSearch()) {
                    loadData = true;
                } else {
                    loadData = false;
                }
                if (loadData) {
                    loadPlaylistSongs(parentExploreItem, playlistItem, albumItem);
                } else {
                    Toast.makeText(this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
                }
            } else if (notificationItem != null) {
                boolean loadData = true;
                if (config != null && config.isMainSearch()) {
                    loadData = true;
                } else {
                    loadData = false;
                }

                if (loadData) {
                    loadNotificationSongs(notificationItem);
                } else {
                    Toast.makeText(this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Clears the shared list and redraws it, so old rows disappear while the asynchronous request
     * runs. topExploreItem and ipInfo are dereferenced without checks, so both must be non-null.
     * The request is chosen from topExploreItem's type, with any letter case.
     */
    public final void loadPlaylistSongs(ExploreItem topExploreItem,
                                        ExploreItem exploreItem,
                                        AlbumItem albumItem) {
        songs.clear();
        if (songsAdapter != null) {
            songsAdapter.notifyDataSetChanged();
        }
        Retrofit.Builder retrofitBuilder
                = new Retrofit.Builder();
        RequestAPI apiService =
                ImageLoader.createService(retrofitBuilder, RequestAPI.class);

        Call<SongsResponse> call = null;
        // Worked example: type "jx-genre-explore" with albumItem null calls getPlaylistSongsJx
        // with the playlist's title and id; the same type with an album calls getAlbumSongsJX. For
        // a type matching none of the four strings, only an album leads to a request.
        if (topExploreItem.getType().equalsIgnoreCase("jx-chart-explore")) {
            call = apiService.getChartSongsJx(exploreItem.getTitle(),
                    exploreItem.getId(),
                    ipInfo.getIp(),
                    ipInfo.getUniqueId(),
                    packageName,
                    appVersion,
                    ipInfo.getCountry(),
                    ipInfo.getJkey());
        } else if (topExploreItem.getType().equalsIgnoreCase("jx-genre-explore")) {
            if (albumItem == null) {
                call = apiService.getPlaylistSongsJx(exploreItem.getTitle(),
                        exploreItem.getId(),
                        ipInfo.getIp(),
                        ipInfo.getUniqueId(),
                        packageName,
                        appVersion,
                        ipInfo.getCountry(),
                        ipInfo.getJkey()
                );
            } else {
                call = apiService.getAlbumSongsJX(albumItem.getTitle(),
                        albumItem.getId(),
                        ipInfo.getIp(),
                        ipInfo.getUniqueId(),
                        packageName,
                        appVersion,
                        ipInfo.getCountry(),
                        ipInfo.getJkey()
                );
            }
        } else if (topExploreItem.getType().equalsIgnoreCase("sp-genre-explore")) {
            call = apiService.getPlaylistSongsSP(exploreItem.getTitle(),
                    exploreItem.getId(),
                    ipInfo.getIp(),
                    ipInfo.getUniqueId(),
                    packageName,
                    appVersion,
                    ipInfo.getCountry(),
                    ipInfo.getJkey()
            );
        } else if (topExploreItem.getType().equalsIgnoreCase("az-genre-explore")) {
            call = apiService.getPlaylistSongsAZ(exploreItem.getTitle(),
                    exploreItem.getId(),
                    ipInfo.getIp(),
                    ipInfo.getUniqueId(),
                    packageName,
                    appVersion,
                    ipInfo.getCountry(),
                    ipInfo.getJkey()
            );
        } else {
            if (albumItem != null) {
                call = apiService.getAlbumSongsJX(albumItem.getTitle(),
                        albumItem.getId(),
                        ipInfo.getIp(),
                        ipInfo.getUniqueId(),
                        packageName,
                        appVersion,
                        ipInfo.getCountry(),
                        ipInfo.getJkey()
                );
            }
        }
        // Retrofit runs the call off the main thread and, on Android, delivers these callbacks on
        // the main thread, so the views can be touched directly.
        call.enqueue(new Callback<SongsResponse>() {
            @Override
            public void onResponse(Call<SongsResponse> songsCall,
                                   Response<SongsResponse> response) {
                // Each SongItem becomes a MediaItem with the default artist string, a fixed image
                // URL, the song title in both following arguments and an empty last argument. For
                // example, three results give three rows. A new adapter is built on every success.
                if (response.body() != null && response.body().getResults().size() > 0) {
                    for (SongItem songItem
                            : response.body().getResults()) {
                        MediaItem item
                                = new MediaItem(getResources().getString(R.string.default_artist),
                                "https://images.unsplash" +
                                        ".com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2" +
                                        ".1&ixid" +
                                        "=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q" +
                                        "=60"
                                , songItem.getTitle(),
                                songItem.getTitle(), "");
                        songs.add(item);
                    }

                    recyclerView.setNestedScrollingEnabled(true);
                    songsAdapter = new SongsAdapter(BrowseplaylistsongsActivity.this, songs,
                            notificationItem);
                    recyclerView.setAdapter(songsAdapter);
                    noDataText.setVisibility(View.GONE);

                } else {
                    try {
                        Toast.makeText(BrowseplaylistsongsActivity.this,
                                "No data for now, try again! \ud83d\ude25",
                                Toast.LENGTH_SHORT).show();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No data for now, try again and refresh!" +
                                " \ud83d\ude25");
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public void onFailure(Call<SongsResponse> songsCall, Throwable t) {
                try {
                    Toast.makeText(BrowseplaylistsongsActivity.this,
                            "No data for now, try again! \ud83d\ude25",
                            Toast.LENGTH_SHORT).show();
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No data for now, try again and refresh!" +
                            " \ud83d\ude25");
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Clears the list like loadPlaylistSongs, then asks getRecommendation for the notification's
     * data. SearchPageLoader handles the reply, receiving this activity, the item and the API
     * service. A null item leaves the list empty.
     */
    public final void loadNotificationSongs(NotificationItem notificationItem) {
        songs.clear();
        if (songsAdapter != null) {
            songsAdapter.notifyDataSetChanged();
        }
        if (notificationItem != null) {
            Retrofit.Builder retrofitBuilder
                    = new Retrofit.Builder();
            RequestAPI apiService =
                    ImageLoader.createService(retrofitBuilder, RequestAPI.class);

            SearchPageLoader requestCall
                    = new SearchPageLoader(this, notificationItem, apiService);
            apiService.getRecommendation(
                    notificationItem.getData()).enqueue(requestCall);
        }
    }

    /**
     * Fetches recommendations for a song's media id and resolves stream links for up to four of
     * them, each announced through an add-audio broadcast. Worked example: seven results take
     * indexes 0 to 3, while exactly four results fail the "> 4" test and take all four, so either
     * path caps at four. Request failure and multi-extraction failure are both silent.
     */
    public final void loadRelatedSongs(MediaItem item) {
        if (item != null) {
            Retrofit.Builder retrofitBuilder
                    = new Retrofit.Builder();
            RequestAPI apiService =
                    ImageLoader.createService(retrofitBuilder, RequestAPI.class);
            apiService.getRecommendation(
                    item.getMediaId()).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call,
                                       Response<SearchResponse>
                                               response) {
                    if (response.body() != null
                            && response.body().getResults().size() > 0) {
                        if (response.body() != null
                                && response.body().getResults().size() > 4) {
                            List<MediaItem> itemsToExtract
                                    = new ArrayList<MediaItem>();
                            // Each chosen item is marked fast before extraction.
                            // YMultiItemExtractor is given only their titles, and the items it
                            // returns are the ones processed below.
                            for (int i = 0; i < 4; i++) {
                                MediaItem extractedItem
                                        = response.body().getResults().get(i);
                                extractedItem.setFastDl(true);
                                itemsToExtract.add(extractedItem);
                            }

                            String[] songTitles = toTitleArray(BrowseplaylistsongsActivity.this,
                                    itemsToExtract);
                            YMultiItemExtractor ex
                                    = new YMultiItemExtractor(ipInfo,
                                    new YMultiItemExtractor.ExtractorListner() {
                                        @Override
                                        public void onExtractionDone(List<MediaItem> extractedItems) {
                                            for (MediaItem extracted
                                                    : extractedItems) {
                                                if (ipInfo != null) {
                                                    // A track URL that does not yet contain ipInfo's
                                                    // URL-encoded value is replaced by
                                                    // getTrackUrl(ipInfo) and marked fast. URLs that
                                                    // already contain it are left as they are.
                                                    if (!extracted.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                                        extracted.setFastDl(true);
                                                        extracted.setTrackUrl(extracted.getTrackUrl(ipInfo));
                                                    }
                                                }
                                                YExtractor extractor
                                                        = new YExtractor(config,
                                                        config.isPremiumUser(),
                                                        new YExtractor.ExtractorListner() {
                                                            @Override
                                                            public void onExtractionDone(List<YMedia> medias) {
                                                                // If several media come back, each overwrites the
                                                                // previous one, so the last URL wins. The item is
                                                                // broadcast without a toast on success and, with its
                                                                // previous URL, on failure.
                                                                for (YMedia media
                                                                        : medias) {
                                                                    extracted.setFastDl(true);
                                                                    extracted.setTrackUrl(media.getUrl());
                                                                    extracted.setDownloadLinkFast(media.getUrl());
                                                                }
                                                                sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                                                        extracted, false);
                                                            }

                                                            @Override
                                                            public void onExtractionGoesWrong(ExtractorException e) {
                                                                sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                                                        extracted, false);
                                                            }

                                                            @Override
                                                            public void onStart(boolean isYMusic) {
                                                            }
                                                        });
                                                extractor.Extract(extracted.getMediaId());
                                            }
                                        }

                                        @Override
                                        public void onExtractionGoesWrong(ExtractorException e) {

                                        }
                                    });
                            ex.Extract(songTitles);
                        } else {
                            // This branch handles one to four results, since the outer check
                            // already needs at least one and the "> 4" case went above. It
                            // processes the items exactly as the first branch does, only without
                            // the cap.
                            if (response.body() != null
                                    && response.body().getResults() != null
                                    && response.body().getResults().size() > 0) {
                                List<MediaItem> itemsToExtract
                                        = new ArrayList<MediaItem>();
                                for (int i = 0; i < response.body().getResults().size(); i++) {
                                    MediaItem extractedItem
                                            = response.body().getResults().get(i);
                                    extractedItem.setFastDl(true);
                                    itemsToExtract.add(extractedItem);
                                }

                                String[] songTitles = toTitleArray(BrowseplaylistsongsActivity.this,
                                        itemsToExtract);
                                YMultiItemExtractor ex
                                        = new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {
                                            @Override
                                            public void onExtractionDone(List<MediaItem> extractedItems) {
                                                for (MediaItem extracted : extractedItems) {
                                                    if (ipInfo != null) {
                                                        if (!extracted.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                                            extracted.setFastDl(true);
                                                            extracted.setTrackUrl(extracted.getTrackUrl(ipInfo));
                                                        }
                                                    }
                                                    YExtractor extractor
                                                            = new YExtractor(config, config.isPremiumUser(),
                                                            new YExtractor.ExtractorListner() {
                                                                @Override
                                                                public void onExtractionDone(List<YMedia> medias) {
                                                                    for (YMedia media : medias) {
                                                                        extracted.setFastDl(true);
                                                                        extracted.setDownloadLinkFast(media.getUrl());
                                                                        extracted.setTrackUrl(media.getUrl());
                                                                    }
                                                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                                                            extracted, false);
                                                                }

                                                                @Override
                                                                public void onExtractionGoesWrong(ExtractorException e) {
                                                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                                                            extracted, false);
                                                                }

                                                                @Override
                                                                public void onStart(
                                                                        boolean isYMusic) {
                                                                }
                                                            });
                                                    extractor.Extract(extracted.getMediaId());
                                                }
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {

                                            }
                                        });
                                ex.Extract(songTitles);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call,
                                      Throwable t) {
                }
            });
        }
    }

    /**
     * If bound, the service builds or reuses a player for the list and index with the "ysupport"
     * argument. The view is attached, playerListener is added, and shuffle and repeat come from
     * preferences. If unbound, the request is parked and a bind is started; onServiceConnected
     * replays it.
     */
    public void playSongs(ArrayList<MediaItem> songList, int index) {
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            player = musicService.getplayerInstance(songList, index, "ysupport");
            playerView.setPlayer(player);
            player.addListener(playerListener);
            boolean isShuffle = AppConfigHelper.getBooleanPref("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffle);
            int repeatMode = AppConfigHelper.getIntPref("player_options_repeat");
            player.setRepeatMode(repeatMode);
        } else {
            bindPlayerService();
            pendingPlay = true;
            pendingSongList = songList;
            pendingIndex = index;
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. onStart, onResume and playSongs
     * all call this. A failure to bind shows a toast instead of throwing.
     */
    public final void bindPlayerService() {
        try {
            Intent intent = new Intent(BrowseplaylistsongsActivity.this,
                    AudioPlayerService.class);
            bindService(intent, BrowseplaylistsongsActivity.this, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            Toast.makeText(this, "An error occured while running a service",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The binder must be AudioPlayerService.MyBinder, or the cast throws. The player view is set
     * up before the parked request is replayed, and pendingPlay is cleared first, so the replayed
     * playSongs takes the bound path. pendingSongList itself is kept.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        musicService = binder.getService();
        serviceBound = true;
        player = musicService.getPlayer();
        setupPlayerView();
        if (pendingPlay && pendingSongList.size() > 0) {
            pendingPlay = false;
            playSongs(pendingSongList, pendingIndex);
        }
    }

    /**
     * Needs a non-null musicService, and at the listener step a non-null player. The controller is
     * always shown and does not hide on touch. Title and thumbnail taps open PlayerActivity.
     */
    public final void setupPlayerView() {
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
        titleText = findViewById(R.id.textViewSongTitle);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSelected(true);
        titleText.setSingleLine(true);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerActivity();
            }
        });
        setTitleText(musicService.getTitleSongNowPlaying());
        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerActivity();
            }
        });
        setTitleText(musicService.getTitleSongNowPlaying());
        // The thumbnail uses the image of the song at the player's current window index in the
        // service's list. With no player or an empty list, a bundled icon is shown instead. Glide
        // errors are swallowed in both cases.
        if (player != null && musicService.currentSongList() != null
                && musicService.currentSongList().size() > 0) {
            try {
                Glide.with(BrowseplaylistsongsActivity.this)
                        .load(musicService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception ex) {

            }
        } else {
            try {
                Glide.with(BrowseplaylistsongsActivity.this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop()).transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } catch (Exception ex) {

            }
        }
        // The same playerListener object is added here and in playSongs. Shuffle and repeat
        // preferences are applied again so a reconnected player matches the saved options.
        player.addListener(playerListener);
        setTitleText(musicService.getTitleSongNowPlaying());
        boolean isShuffle = AppConfigHelper.getBooleanPref("player_options_shuffle");
        player.setShuffleModeEnabled(isShuffle);
        int repeatMode = AppConfigHelper.getIntPref("player_options_repeat");
        player.setRepeatMode(repeatMode);
    }

    /**
     * When AppUtils.shouldShowAd() is true, an ad is tried before PlayerActivity starts. The title
     * is then refreshed from the current playback state, which needs a non-null player.
     */
    public void openPlayerActivity() {
        if (AppUtils.shouldShowAd()) {
            showInterstitialOrFallbackAd();
        }
        Intent intent = new Intent(BrowseplaylistsongsActivity.this, PlayerActivity.class);
        startActivity(intent);
        updatePlaybackState(player.getPlaybackState());
    }

    /**
     * Android calls this only when the service connection is lost, not on unbindService. The
     * player field keeps its last value.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        musicService = null;
    }

    /**
     * Maps each ExoPlayer state to the mini-player text. Idle and ended, or any other state, only
     * change the text. Buffering and ready also reload the current song's thumbnail. Any
     * exception, such as a null titleText or service in the buffering branch, is swallowed.
     */
    public void updatePlaybackState(int playbackState) {
        try {
            if (playbackState == Player.STATE_IDLE) {
                if (titleText != null) {
                    titleText.setText("Player is idle. Try to play a song!");
                }
            } else if (playbackState == Player.STATE_BUFFERING) {
                titleText.setText("Buffering.. " + musicService.getTitleSongNowPlaying());
                Glide.with(BrowseplaylistsongsActivity.this)
                        .load(musicService.currentSongList()
                                .get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else if (playbackState == Player.STATE_READY) {
                setTitleText(musicService.getTitleSongNowPlaying());
                Glide.with(BrowseplaylistsongsActivity.this)
                        .load(musicService.currentSongList()
                                .get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailView);
            } else {
                if (titleText != null) {
                    titleText.setText("Player stopped.");
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * items and index pick the song to play. toQueue and position are the source list and the
     * tapped row used for autoplay. A song with a stored download plays at once. Otherwise
     * YExtractor, using its default login, resolves the URL first and plays in its callback.
     */
    public void playSongAndQueue(ArrayList<MediaItem> items,
                                 ArrayList<MediaItem> toQueue,
                                 int index, int position) {
        currentMediaItem = items.get(index);
        Toast.makeText(BrowseplaylistsongsActivity.this, "Loading..",
                Toast.LENGTH_SHORT).show();
        // Only the explore path writes the item back into the adapter row at position, so that row
        // redraws.
        if (sourceState.equalsIgnoreCase("stateExplore")) {
            updateSongInList(items.get(index), position);
        }
        if (AppConfigHelper.getDownload(
                items.get(index).getMediaId()) != null) {
            setTitleText("Buffering.. - " + items.get(index).getTitle());
            playSongs(items, index);
            // The autoplay preference, compared case-insensitively, picks the follow-up: "Random"
            // calls queueRandomSongs, "Related" calls loadRelatedSongs, and "Sequential" calls
            // downloadSongsFrom. A null or unknown value queues nothing.
            if (AppConfigHelper.getStringPref(
                    "radio_autoplay_options") != null
                    && AppConfigHelper.getStringPref("radio_autoplay_options")
                    .equalsIgnoreCase("Random")) {
                queueRandomSongs(toQueue, position);

            } else if (AppConfigHelper.getStringPref(
                    "radio_autoplay_options") != null
                    && AppConfigHelper.getStringPref("radio_autoplay_options")
                    .equalsIgnoreCase("Related")) {
                loadRelatedSongs(items.get(index));
            } else if (AppConfigHelper.getStringPref(
                    "radio_autoplay_options") != null
                    && AppConfigHelper.getStringPref("radio_autoplay_options")
                    .equalsIgnoreCase("Sequential")) {
                downloadSongsFrom(toQueue, position);

            }
        } else {
            YExtractor extractor
                    = new YExtractor(config, config.isPremiumUser(),
                    new YExtractor.ExtractorListner() {
                        @Override
                        public void onExtractionDone(List<YMedia> mediaList) {
                            // If mediaList is empty, url stays "" and is still stored as the track
                            // and fast download link before playing. With several media, the last
                            // URL wins.
                            String url = "";
                            for (YMedia media
                                    : mediaList) {
                                url = media.getUrl();
                            }
                            setActivityTitleText(BrowseplaylistsongsActivity.this,
                                    "Buffering.. - " + items.get(index).getTitle());
                            items.get(index).setFastDl(true);
                            items.get(index).setTrackUrl(url);
                            items.get(index).setDownloadLinkFast(url);
                            playSongs(items, index);
                            if (AppConfigHelper.getStringPref(
                                    "radio_autoplay_options") != null
                                    && AppConfigHelper.getStringPref("radio_autoplay_options")
                                    .equalsIgnoreCase("Random")) {
                                queueRandomSongs(toQueue, position);

                            } else if (AppConfigHelper.getStringPref(
                                    "radio_autoplay_options") != null
                                    && AppConfigHelper.getStringPref("radio_autoplay_options")
                                    .equalsIgnoreCase("Related")) {
                                loadRelatedSongs(items.get(index));
                            } else if (AppConfigHelper.getStringPref(
                                    "radio_autoplay_options") != null
                                    && AppConfigHelper.getStringPref("radio_autoplay_options")
                                    .equalsIgnoreCase("Sequential")) {
                                downloadSongsFrom(toQueue, position);

                            }
                        }

                        // On failure the song still plays with whatever track URL it already had,
                        // but no autoplay follow-up runs.
                        @Override
                        public void onExtractionGoesWrong(ExtractorException e) {
                            setActivityTitleText(BrowseplaylistsongsActivity.this,
                                    "Buffering.. - " + items.get(index).getTitle());
                            playSongs(items, index);
                        }

                        // Shows the buffering text at extraction start, unless the service reports
                        // autoplay.
                        @Override
                        public void onStart(boolean isYMusic) {
                            if (musicService != null) {
                                if (!musicService.isAutoPlay()) {
                                    setActivityTitleText(BrowseplaylistsongsActivity.this,
                                            "Buffering.. - " + items.get(index).getTitle());
                                }
                            }
                        }
                    });
            extractor.useDefaultLogin().Extract(
                    items.get(index).getMediaId());
        }
    }

    /**
     * Replaces the adapter's row at position and redraws the whole list. It does nothing before an
     * adapter exists, and position must be a valid index into mediaItems.
     */
    public void updateSongInList(MediaItem item, int position) {
        if (songsAdapter != null) {
            songsAdapter.mediaItems.set(position, item);
            songsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolves links for a short run of songs from position on and announces each through a silent
     * add-audio broadcast. The two states differ in which songs are chosen and in how they are
     * resolved.
     */
    public final void downloadSongsFrom(ArrayList<MediaItem> items, int position) {
        // The notification path resolves items position to position+3, including the song at
        // position itself, each with its own YExtractor. Example: position 5 in a list of 7
        // handles indexes 5 and 6.
        if (sourceState.equalsIgnoreCase("stateNotification")) {
            for (int i = position; i < position + 4; i++) {
                if (i < items.size()) {
                    final int songIndex = i;
                    YExtractor extractor
                            = new YExtractor(config, config.isPremiumUser(),
                            new YExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<YMedia> medias) {
                                    for (YMedia media : medias) {
                                        items.get(songIndex).setFastDl(true);
                                        items.get(songIndex).setTrackUrl(media.getUrl());
                                        items.get(songIndex).setDownloadLinkFast(media.getUrl());
                                    }
                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                            items.get(songIndex), false);
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                            items.get(songIndex), false);
                                }

                                @Override
                                public void onStart(boolean isYMusic) {

                                }
                            });
                    extractor.Extract(items.get(i).getMediaId());
                }
            }
        } else if (sourceState.equalsIgnoreCase("stateExplore")) {
            try {
                // Pre-load links for the next four songs.
                String[] songTitles = new String[4];
                // The explore path fills a fixed four-slot array with the titles after position,
                // and unused slots stay null. Example: size 10, position 7 gives slots 0 and 1 for
                // items 8 and 9. Size 3, position 0 gives items 1 and 2.
                if (4 < items.size()) {
                    for (int i = 0; i < 4; i++) {
                        int index = position + i + 1;
                        if (index < items.size()) {
                            songTitles[i] = items.get(index).getTitle();
                        }
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        int index = position + i + 1;
                        if (index < items.size()) {
                            songTitles[i] = items.get(index).getTitle();
                        }
                    }
                }

                // The returned items go through the same ipInfo rewrite and per-item extraction as
                // in loadRelatedSongs. Exceptions in this branch are swallowed.
                YMultiItemExtractor ex
                        = new YMultiItemExtractor(ipInfo,
                        new YMultiItemExtractor.ExtractorListner() {
                            @Override
                            public void onExtractionDone(List<MediaItem> multi) {
                                for (final MediaItem extracted : multi) {
                                    if (ipInfo != null) {
                                        if (!extracted.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                            extracted.setFastDl(true);
                                            extracted.setTrackUrl(extracted.getTrackUrl(ipInfo));
                                        }
                                    }
                                    YExtractor extractor
                                            = new YExtractor(config, config.isPremiumUser(),
                                            new YExtractor.ExtractorListner() {
                                                @Override
                                                public void onExtractionDone(List<YMedia> medias) {
                                                    for (YMedia media : medias) {
                                                        extracted.setFastDl(true);
                                                        extracted.setTrackUrl(media.getUrl());
                                                        extracted.setDownloadLinkFast(media.getUrl());
                                                    }
                                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                                            extracted, false);
                                                }

                                                @Override
                                                public void onExtractionGoesWrong(ExtractorException e) {
                                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                                            extracted, false);
                                                }

                                                @Override
                                                public void onStart(
                                                        boolean isYMusic) {
                                                }
                                            });
                                    extractor.Extract(extracted.getMediaId());
                                }
                            }

                            @Override
                            public void onExtractionGoesWrong(ExtractorException e) {
                            }
                        });
                ex.Extract(songTitles);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * The notification path makes four random draws over items, skipping `from`, and duplicate
     * draws are possible. Random.nextInt throws IllegalArgumentException on an empty list, and
     * this branch has no catch, so items must be non-empty.
     */
    public final void queueRandomSongs(ArrayList<MediaItem> items, int from) {
        if (sourceState.equalsIgnoreCase("stateNotification")) {
            Random r = new Random();
            for (int i = 0; i < 4; i++) {
                int randomIndex
                        = r.nextInt(items.size());
                if (randomIndex != from) {
                    YExtractor extractor
                            = new YExtractor(config, config.isPremiumUser(),
                            new YExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<YMedia> medias) {
                                    for (YMedia media : medias) {
                                        items.get(randomIndex).setFastDl(true);
                                        items.get(randomIndex).setTrackUrl(media.getUrl());
                                        items.get(randomIndex).setDownloadLinkFast(media.getUrl());
                                    }
                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                            items.get(randomIndex), false);
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                            items.get(randomIndex), false);
                                }

                                @Override
                                public void onStart(boolean isYMusic) {

                                }
                            });
                    extractor.Extract(items.get(randomIndex).getMediaId());
                }
            }
        } else if (sourceState.equalsIgnoreCase("stateExplore")) {
            try {
                // Pre-load links for up to four random songs.
                String[] songTitles = new String[4];
                Random r = new Random();
                // The explore path keeps a candidate's title only when the service's current list
                // is non-empty and does not contain the candidate by equals. Otherwise it toasts
                // if the candidate matches currentMediaItem. Skipped slots stay null, and a null
                // musicService is swallowed by the catch.
                if (4 < items.size()) {
                    for (int i = 0; i < 4; i++) {
                        int randomIndex
                                = r.nextInt(items.size());
                        if (randomIndex != from) {
                            MediaItem candidate = items.get(randomIndex);
                            if (musicService.currentSongList() != null &&
                                    musicService.currentSongList().size() > 0
                                    && musicService.currentSongList().indexOf(candidate) == -1) {
                                songTitles[i] = items.get(randomIndex).getTitle();
                            } else {
                                if (currentMediaItem.getMediaId().equalsIgnoreCase(candidate.getMediaId())) {
                                    Toast.makeText(BrowseplaylistsongsActivity.this,
                                            "Already added to queue..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        int randomIndex
                                = r.nextInt(items.size());
                        if (randomIndex != from) {
                            MediaItem candidate = items.get(randomIndex);
                            if (musicService.currentSongList() != null &&
                                    musicService.currentSongList().size() > 0
                                    && musicService.currentSongList().indexOf(candidate) == -1) {
                                songTitles[i] = items.get(randomIndex).getTitle();
                            } else {
                                if (currentMediaItem.getMediaId().equalsIgnoreCase(candidate.getMediaId())) {
                                    Toast.makeText(BrowseplaylistsongsActivity.this,
                                            "Already added to queue..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                // The titles that survive go through YMultiItemExtractor, and each returned item
                // gets the same ipInfo rewrite, extraction and silent broadcast as the sequential
                // path.
                YMultiItemExtractor ex
                        = new YMultiItemExtractor(ipInfo, new YMultiItemExtractor.ExtractorListner() {
                            @Override
                            public void onExtractionDone(List<MediaItem> multi) {
                                for (final MediaItem extracted : multi) {
                                    if (ipInfo != null) {
                                        if (!extracted.getTrackUrl().contains(ipInfo.getURLEncoded())) {
                                            extracted.setFastDl(true);
                                            extracted.setTrackUrl(extracted.getTrackUrl(ipInfo));
                                        }
                                    }
                                    YExtractor extractor
                                            = new YExtractor(config, config.isPremiumUser(),
                                            new YExtractor.ExtractorListner() {
                                                @Override
                                                public void onExtractionDone(List<YMedia> medias) {
                                                    for (YMedia media
                                                            : medias) {
                                                        extracted.setFastDl(true);
                                                        extracted.setTrackUrl(media.getUrl());
                                                        extracted.setDownloadLinkFast(media.getUrl());
                                                    }
                                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                                            extracted, false);
                                                }

                                                @Override
                                                public void onExtractionGoesWrong(ExtractorException e) {
                                                    sendAddAudioBroadcast(BrowseplaylistsongsActivity.this,
                                                            extracted, false);
                                                }

                                                @Override
                                                public void onStart(
                                                        boolean isYMusic) {
                                                }
                                            });
                                    extractor.Extract(extracted.getMediaId());
                                }
                            }

                            @Override
                            public void onExtractionGoesWrong(ExtractorException e) {
                            }
                        });
                ex.Extract(songTitles);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Dispatches the action string from a song row. In the notification state, the tapped item is
     * first appended to pendingSongList whatever the action. "play" then plays that last entry,
     * passing songList and index for autoplay. The other four actions call their handlers
     * directly, and unknown actions do nothing.
     */
    public void onSongAction(ArrayList<MediaItem> songList,
                             int index, String action) {
        MediaItem item = songList.get(index);

        if (sourceState.equalsIgnoreCase("stateNotification")) {
            pendingSongList.add(item);

            if (action.equalsIgnoreCase("play")) {
                Toast.makeText(BrowseplaylistsongsActivity.this, "Please wait..",
                        Toast.LENGTH_SHORT).show();
                playSongAndQueue(pendingSongList, songList,
                        pendingSongList.size() - 1, index);
            } else if (action.equalsIgnoreCase("download")) {
                downloadSong(item, index);
            } else if (action.equalsIgnoreCase("favorite")) {
                toggleFavorite(item, index);
            } else if (action.equalsIgnoreCase("add_to_playlist")) {
                addToPlaylist(item, index);
            } else if (action.equalsIgnoreCase("add_to_queue")) {
                addToQueue(item, index);
            }
        } else {
            // In the explore state, every action first searches by title. A progress dialog is
            // shown, Retrofit is built on the base URL from JdkmdenJav, and getTub is called with
            // the title plus " song", page 1 and a fixed parameter. Example: "Hello" becomes
            // "Hello song". SongSearchCallback receives the dialog, action, list and index.
            ProgressDialog progressDialog
                    = new ProgressDialog(this);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();

            Retrofit.Builder retrofitBuilder
                    = new Retrofit.Builder();
            retrofitBuilder.baseUrl(JdkmdenJav.getYoutubeBaseUrl());
            final Retrofit tubService
                    = retrofitBuilder.build();
            tubService.create(RequestAPI.class).getTub(item.getTitle() + " song", 1,
                    "EgIQAQ%3D%3D").enqueue(new SongSearchCallback(this, progressDialog,
                    action, songList, index));
        }
    }

    /**
     * Marks the row, then resolves a URL and broadcasts
     * "start_download_file_mp3downloader_waptrick" with the item. When extraction fails, the item
     * is still broadcast with its old URL fields. The last media URL wins, and an empty result
     * stores "".
     */
    public void downloadSong(MediaItem item, int position) {
        updateSongInList(item, position);
        Toast.makeText(this, "Starting download: " + item.getTitle()
                        + ".\nSee download progress on the notification.",
                Toast.LENGTH_LONG).show();
        YExtractor extractor
                = new YExtractor(config, config.isPremiumUser(),
                new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> mediaList) {
                        String url = "";
                        for (YMedia media
                                : mediaList) {
                            url = media.getUrl();
                        }
                        item.setDownloadLinkFast(url);
                        item.setTrackUrl(url);
                        item.setFastDl(true);
                        Intent intent
                                = new Intent("start_download_file_mp3downloader_waptrick");
                        intent.putExtra("media_item", item);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        Intent intent
                                = new Intent("start_download_file_mp3downloader_waptrick");
                        intent.putExtra("media_item", item);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onStart(boolean isYMusic) {

                    }
                });
        extractor.useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * Same extraction and broadcast as downloadSong, but it leaves the list row untouched. The
     * failure dialog's "Try again" calls this.
     */
    public void startDownload(MediaItem item) {
        Toast.makeText(this, "Starting download: " + item.getTitle()
                        + ".\nSee download progress on the notification.",
                Toast.LENGTH_LONG).show();
        YExtractor extractor
                = new YExtractor(config, config.isPremiumUser(),
                new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> mediaList) {
                        String url = "";
                        for (YMedia media
                                : mediaList) {
                            url = media.getUrl();
                        }
                        item.setDownloadLinkFast(url);
                        item.setTrackUrl(url);
                        item.setFastDl(true);

                        Intent intent
                                = new Intent("start_download_file_mp3downloader_waptrick");
                        intent.putExtra("media_item", item);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        Intent intent
                                = new Intent("start_download_file_mp3downloader_waptrick");
                        intent.putExtra("media_item", item);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onStart(boolean isYMusic) {
                    }
                });
        extractor.useDefaultLogin().Extract(item.getMediaId());
    }

    /**
     * Uses the same action and extra keys as sendAddAudioBroadcast, with the toast flag set to
     * true, after writing the item back into its row.
     */
    public void addToQueue(MediaItem item, int position) {
        updateSongInList(item, position);
        Intent intent
                = new Intent("add_new_audio_mp3downloader_waptrick");
        intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
        intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
        sendBroadcast(intent);
    }

    /**
     * A new PlaylistChooserAdapter over the Realm playlist results and the chosen item is built on
     * each call. The bottom sheet from onCreate is then shown.
     */
    public void addToPlaylist(MediaItem item, int position) {
        updateSongInList(item, position);
        pendingMediaItem = item;
        RealmResults<PlaylistPost> result
                = AppConfigHelper.getPlaylists();
        playlistOptionsAdapter
                = new PlaylistChooserAdapter(BrowseplaylistsongsActivity.this, result, item);
        playlistOptionsList.setAdapter(playlistOptionsAdapter);
        optionsDialog.show();
    }

    /**
     * Toggles first, then reads the favourite back. A non-null result means the song is now a
     * favourite, and the row is redrawn afterwards.
     */
    public void toggleFavorite(MediaItem item, int position) {
        AppConfigHelper.toggleFavorite(item);

        if (AppConfigHelper.getFavorite(item.getMediaId()) != null) {
            Toast.makeText(this, "Added from favorite", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Removed to favorite", Toast.LENGTH_SHORT).show();
        }
        updateSongInList(item, position);
    }

    /**
     * Does the same as setTitleText for callers that hold only an activity reference, such as the
     * extractor callbacks. Null views or text are ignored.
     */
    public static void setActivityTitleText(BrowseplaylistsongsActivity ctx, String text) {
        if (ctx.titleText != null && text != null) {
            ctx.titleText.setText(text);
        }
    }

    /**
     * Does nothing until setupPlayerView has looked up titleText, and ignores null text.
     */
    public final void setTitleText(String text) {
        if (titleText != null && text != null) {
            titleText.setText(text);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings_refresh_download, menu);
        return true;
    }

    /**
     * Handles the menu items. Settings opens the autoplay dialog, download opens the bulk
     * downloader for the loaded songs, and refresh reloads the same source as onCreate. Each
     * returns true; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            MaterialAlertDialogBuilder builder
                    = new MaterialAlertDialogBuilder(this);
            builder.setMessage("Autoplay Setting");
            LayoutInflater inflater = this.getLayoutInflater();
            View view
                    = inflater.inflate(R.layout.layout_settings_radioactivity,
                    null);
            builder.setView(view);
            builder.setCancelable(true);
            builder.create();

            // selected is a one-element array, so the spinner listener and the OK listener share
            // one mutable value. A stored preference is matched case-insensitively. For example,
            // "related" selects index 1. With no stored value, the array holds "Sequential".
            String[] autoplayOptions = new String[]{"Random", "Related", "Sequential"};
            String[] selected = new String[]{""};
            Spinner spinner
                    = view.findViewById(R.id.spinner_autoplay_preferences);
            spinner.setAdapter(new ArrayAdapter(this,
                    android.R.layout.simple_spinner_dropdown_item, autoplayOptions));
            if (AppConfigHelper.getStringPref("radio_autoplay_options") != null) {
                selected[0] = AppConfigHelper.getStringPref("radio_autoplay_options");
                String value = selected[0];
                int borderIndex = -1;
                for (int i = 0; i < autoplayOptions.length; i++) {
                    if (autoplayOptions[i].equalsIgnoreCase(value)) {
                        borderIndex = i;
                        break;
                    }
                }
                spinner.setSelection(borderIndex);
            } else {
                selected[0] = "Sequential";
            }
            spinner.setOnItemSelectedListener(new AutoplaySpinnerListener(this, selected, autoplayOptions));
            builder.setPositiveButton("OK", new AutoplayConfirmListener(this, selected));
            builder.setNeutralButton("Cancel", new AutoplayCancelListener(this));
            builder.show();
            return true;
        } else if (id == R.id.action_download) {
            // Bulk download needs main search enabled and at least one adapter row. The intent
            // carries a copy of songs and the source tag "explore_playlist".
            if (config != null && config.isMainSearch()) {
                if (songsAdapter != null && songsAdapter.getItemCount() > 0) {
                    Intent intent
                            = new Intent(BrowseplaylistsongsActivity.this, BulkdownloaderActivity.class);
                    intent.putExtra("source_download", "explore_playlist");
                    intent.putParcelableArrayListExtra("media_list", new ArrayList<MediaItem>(songs));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "This feature currently is not available \u2639",
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_refresh) {
            // Refresh uses the same gate and source order as onCreate, and shows "Loading.." while
            // the request runs.
            if (config != null && config.isMainSearch()) {
                if (playlistItem != null || albumItem != null) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("Loading..");
                    Toast.makeText(this, "Please wait. Refreshing data..",
                            Toast.LENGTH_SHORT).show();
                    loadPlaylistSongs(parentExploreItem, playlistItem, albumItem);
                } else if (notificationItem != null) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("Loading..");
                    Toast.makeText(this, "Please wait. Refreshing data..",
                            Toast.LENGTH_SHORT).show();
                    loadNotificationSongs(notificationItem);
                }
            } else {
                Toast.makeText(this, "No data right now \u2639", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Up navigation behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * onPause has normally unregistered the receiver already. Unregistering it again throws
     * IllegalArgumentException, which the empty catch absorbs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception conex) {

        }
    }

    /**
     * Returns the titles in list order, in an array of the same length. An empty list gives an
     * empty array.
     */
    public static String[] toTitleArray(BrowseplaylistsongsActivity activity, List<MediaItem> array) {
        String[] outArr = new String[array.size()];
        for (int index = 0; index < array.size(); index++) {
            outArr[index] = array.get(index).getTitle();
        }

        return outArr;
    }

    /**
     * showToast only sets the toast flag in the broadcast. The receiver decides what is done with
     * the item.
     */
    public static void sendAddAudioBroadcast(BrowseplaylistsongsActivity activity,
                                             MediaItem media, boolean showToast) {
        // The media extra uses the same key as the action name. addToQueue builds the same intent
        // with the flag set to true.
        Intent intent
                = new Intent("add_new_audio_mp3downloader_waptrick");
        intent.putExtra("add_new_audio_mp3downloader_waptrick", media);
        if (showToast) {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
        } else {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", false);
        }
        activity.sendBroadcast(intent);
    }

    /**
     * Binds on every start, so onServiceConnected sets up the player view once the service is
     * ready.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindPlayerService();
    }

    /**
     * Unbinds, detaches playerListener and unregisters the download receiver. Download result
     * dialogs therefore appear only while the activity is resumed, and a failing unregister is
     * ignored.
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
        } catch (Exception conex) {

        }
    }

    /**
     * Binds and registers the receiver again. The player view is rebuilt here only when a service
     * and an earlier player are already known. On the first resume musicService is still null, so
     * onServiceConnected does the setup.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindPlayerService();
        try {
            registerReceiver(downloadReceiver,
                    new IntentFilter("receive_download_file_mp3downloader_waptrick"));
        } catch (Exception conex) {

        }
        if (musicService != null) {
            if (player != null) {
                player = musicService.getPlayer();
                if (player != null) {
                    try {
                        setupPlayerView();
                    } catch (Exception ex) {
                        Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Every permission not yet granted is added to the list. The result is false only when the
     * permission is missing and shouldShowRequestPermissionRationale returns false for it.
     */
    public boolean addMissingPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * Asks with a non-cancelable dialog. OK gathers the read and write storage permissions that
     * are not yet granted. Request code 124 is sent only if at least one is missing and at least
     * one has no rationale to show. Example: both missing with rationale for both leaves
     * permissionsNeeded empty, so no request is made.
     */
    public void requestFilePermission() {
        AlertDialog.Builder alertDialog = new MaterialAlertDialogBuilder(this);
        alertDialog.setCancelable(false);
        String title = "Enable file permission";
        alertDialog.setTitle(title);
        String statusText = "We need grant to write downloaded files to the storage. Enable file permission?";
        alertDialog.setMessage(statusText);
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                List<String> permissionsNeeded = new ArrayList<String>();

                final List<String> permissionsList = new ArrayList<String>();
                if (!addMissingPermission(permissionsList, readPermission))
                    permissionsNeeded.add("Read Files");
                if (!addMissingPermission(permissionsList, writePermission))
                    permissionsNeeded.add("Write Files");

                if (permissionsList.size() > 0) {
                    if (permissionsNeeded.size() > 0) {
                        ActivityCompat.requestPermissions(BrowseplaylistsongsActivity.this,
                                permissionsList.toArray(new String[permissionsList.size()]), 124);
                    }
                }
            }
        };
        alertDialog.setPositiveButton("OK", confirmListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(BrowseplaylistsongsActivity.this,
                        "Please allow the files permission. Main features will not working properly.",
                        Toast.LENGTH_SHORT).show();
            }
        };
        alertDialog.setNegativeButton("No", cancelListener);
        alertDialog.show();

    }

    /**
     * Reacts only to code 124. RESULT_OK thanks the user, RESULT_CANCELED reopens the permission
     * dialog, and any other result shows the reminder toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(BrowseplaylistsongsActivity.this,
                        "Thanks. Permission granted",
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                requestFilePermission();
            } else {
                Toast.makeText(BrowseplaylistsongsActivity.this,
                        "Please allow the files permission. Main features will not working properly.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only asks ImageLoader to load a new AdMob interstitial; nothing is shown here. The gating
     * flags match those under which onCreate created interstitialAd.
     */
    public void maybeShowInterstitial() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                if (config.isAdTypeAdmobSecondActivity()) {
                    ImageLoader.loadInterstitial(interstitialAd);
                }
            }
        }
    }

    /**
     * For the AdMob type, this branches on interstitialAd.isLoaded() and otherwise falls back to
     * maybeShowInterstitial. StartApp shows its ad directly. UNITY and APPLOVIN do nothing.
     */
    public void showInterstitialOrFallbackAd() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                if (config.isAdTypeAdmobSecondActivity()) {
                    // An ad that is not loaded yet is requested instead of shown, so a later call
                    // can show it.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        maybeShowInterstitial();
                    }
                } else {
                    if (config != null && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                        StartAppAd.showAd(this);
                    } else if (config != null && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                    } else if (config != null && config.getAdTypeSecondActivity() != null
                            && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                    }
                }
            }
        }
    }


    /**
     * Shows an ad only for the STARTAPP type, behind the same enabled, non-premium and
     * interstitial flags. The other types do nothing. The download success dialog calls this.
     */
    public void showStartAppInterstitial() {
        if (config != null && config.isAdEnabled() && !config.isPremiumUser()) {
            if (config.isAdIntersialExplorePlaylistSongEnabled()) {
                if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                } else if (config != null && config.getAdTypeSecondActivity() != null
                        && config.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {

                }
            }
        }
    }
}
