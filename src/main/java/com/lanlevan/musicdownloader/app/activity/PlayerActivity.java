/*
 * Drives the full-screen player screen: it binds to AudioPlayerService, attaches the service's
 * ExoPlayer to a PlayerView, and mirrors the current track in the title, thumbnail, download and
 * favorite controls. Control runs from onStart/onResume through bindPlayerService to
 * onServiceConnected, then setupPlayer, which calls updateNowPlayingUi and showQueue. A play
 * request made before the service is bound is parked in the pending fields and replayed on
 * connection. The song list switches between the service queue and fetched recommendations,
 * tracked by queueMode. Two broadcast receivers refresh the list and controls when a download ends
 * or audio is removed, and the public fields and static helpers are what the listener classes,
 * each built with this activity, can reach.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.RecommendationAdapter;
import app.ui.adapter.PlaylistChooserAdapter;
import com.lanlevan.musicdownloader.app.adapter.QueueAdapter;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.search.RecommendationExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.listener.AddPlaylistClickListener;
import com.lanlevan.musicdownloader.app.listener.AutoplayCheckedListener;
import com.lanlevan.musicdownloader.app.listener.BackClickListener;
import com.lanlevan.musicdownloader.app.listener.DownloadClickListener;
import com.lanlevan.musicdownloader.app.listener.EqualizerClickListener;
import com.lanlevan.musicdownloader.app.listener.FavoriteClickListener;
import com.lanlevan.musicdownloader.app.listener.NewPlaylistClickListener;
import com.lanlevan.musicdownloader.app.listener.OptionsClickListener;
import com.lanlevan.musicdownloader.app.listener.PlayerEventListener;
import com.lanlevan.musicdownloader.app.listener.PlaylistDismissListener;
import com.lanlevan.musicdownloader.app.listener.RadioClickListener;
import com.lanlevan.musicdownloader.app.listener.RecommendationClickListener;
import com.lanlevan.musicdownloader.app.listener.SettingsClickListener;
import com.lanlevan.musicdownloader.app.listener.SettingsOkListener;
import com.lanlevan.musicdownloader.app.listener.TimerClickListener;
import com.lanlevan.musicdownloader.app.listener.UpNextClickListener;
import com.lanlevan.musicdownloader.app.listener.VolumeSeekBarListener;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends AppCompatActivity implements
        ServiceConnection {

    static {
        // Runs once when the class is loaded, before any instance exists; if the native library
        // cannot be loaded, class initialisation fails and the activity cannot be created.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Static entry for code that holds a PlayerActivity reference, such as removedAudioReceiver;
     * it rebuilds the list from the service queue, so playerService must already be set.
     */
    public static void refreshQueue(PlayerActivity that) {
        that.showQueue();
    }

    public Toolbar toolbar;
    public RecyclerView songList;

    public LayoutInflater inflater;

    /**
     * Set only by play() when the service is not bound; onServiceConnected clears it after
     * replaying the request, so a parked request is replayed at most once.
     */
    public boolean pendingAutoPlay = false;
    /**
     * Overwritten, not appended, by each unbound play() call, so only the latest request survives
     * until the connection arrives.
     */
    public ArrayList<MediaItem> pendingQueue = new ArrayList<>();
    public int pendingIndex = 0;

    public View rootView;

    //AD GROUP
    public AdView adView;
    /**
     * Shown or hidden in onCreate according to the StartApp ad type in confApp; it is never
     * visible at the same time as adView.
     */
    public Banner startAppBanner;
    /**
     * Built only when the AdMob type is active for the player, and then passed to adView.loadAd.
     */
    public AdRequest adRequest;

    // up next group
    public ProgressBar loadingProgress;

    /**
     * Replaced by showRecommendationQueue on every load; downloadReceiver notifies it whenever
     * queueMode is anything but QUEUE.
     */
    public RecommendationAdapter recommendationAdapter;

    public TextView titleText, albumText;

    public Chip upNextChip, recommendationChip;

    // player view group
    public PlayerView playerView;

    // service group
    public AudioPlayerService playerService;
    /**
     * Becomes true only in onServiceConnected and false only in onServiceDisconnected; play,
     * applyRepeatMode, setShuffle and getRepeatMode decide from it whether to call the service.
     */
    public boolean serviceBound = false;
    /**
     * Null until the first connection; it is re-read from the service in onServiceConnected,
     * onResume and play, so it follows the player instance the service currently holds.
     */
    public SimpleExoPlayer exoPlayer;

    // dialog group
    public BottomSheetDialog playlistDialog;

    /**
     * Lives inside playlistDialog's layout, not the main layout; showPlaylistDialog gives it a
     * fresh adapter each time the dialog opens.
     */
    public RecyclerView playlistList;

    public MaterialAlertDialogBuilder alertDialogBuilder;
    public MaterialAlertDialogBuilder dialogBuilder;

    // thumbnail group
    public ImageView playNowThumbnail;

    // recommendation
    public List<MediaItem> recommendedItems = new ArrayList<>();
    /**
     * Holds "QUEUE" or "RECOMMENDATION", compared case-insensitively; showQueue and
     * showRecommendationQueue set it, and it decides which adapter downloadReceiver notifies and
     * whether onResume reloads recommendations.
     */
    public String queueMode = "QUEUE";
    /**
     * Rebuilt by every showQueue call over the service's current song list.
     */
    public QueueAdapter queueAdapter;

    /**
     * Set by playSongAt and onResume; the extractor failure callback in playSongAt reads it to
     * build the buffering title.
     */
    public MediaItem currentItem;

    /** The one listener this screen keeps on the service's player while bound. */
    public PlayerEventListener playerListener = new PlayerEventListener(this);

    /**
     * Looked up only in setupPlayer, so it stays null until the first successful connection;
     * setTitleText and the idle and stopped branches of updatePlaybackState check it before use.
     */
    public TextView songTitleText;

    /**
     * Builds the settings dialog from its layout, seeds the autoplay switch and volume bar from
     * stored preferences, and hands the activity to each listener so their changes can reach the
     * player; the dialog appears only at the final show() call.
     */
    public static void showPlayerSettings(PlayerActivity that) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(that);
        View view = that.getLayoutInflater().inflate(R.layout.layout_player_settings, null);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setMessage("Player settings");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.create();

        @SuppressLint("UseSwitchCompatOrMaterialCode")
        Switch switchAutoplay = view.findViewById(R.id.switchAutoplay);
        SeekBar seekBarVolume = view.findViewById(R.id.seekBarVolume);
        Button btnEqualizer = view.findViewById(R.id.btn_equalizer);

        // The switch starts from the stored autoplay preference; AutoplayCheckedListener receives
        // later toggles.
        switchAutoplay.setChecked(AppConfigHelper.getBooleanPref("saved_autoplay_player"));

        switchAutoplay.setOnCheckedChangeListener(new AutoplayCheckedListener(that));

        // A stored "0.29" gives 28.999999999999996 after * 100. Math.round turns that back into 29,
        // where a plain cast would give 28. A non-numeric value throws NumberFormatException here,
        // and nothing in this method catches it.
        String volume = AppConfigHelper.getStringPref("saved_volume_player");
        if (volume != null) {
            seekBarVolume.setProgress((int) Math.round(Double.parseDouble(volume) * 100));
        } else {
            // With no stored volume the bar starts at 100, the same position a stored "1.0" gives
            // after scaling by 100.
            seekBarVolume.setProgress(100);
        }

        seekBarVolume.setOnSeekBarChangeListener(new VolumeSeekBarListener(that));

        btnEqualizer.setOnClickListener(new EqualizerClickListener(that));

        // OK is handled by SettingsOkListener with the activity, so it can act on the bound
        // player.
        alertDialogBuilder.setPositiveButton("OK", new SettingsOkListener(that));

        alertDialogBuilder.show();

    }

    /**
     * Maps an ExoPlayer playback state to the status line; buffering and ready also reload the
     * round thumbnail for the item at the player's current window index. The whole body sits in a
     * catch-all, so any exception, for example an index outside the service list, skips the
     * remaining steps, including the final updateNowPlayingUi, without any message.
     */
    public void updatePlaybackState(int playbackState) {
        try {
            if (playbackState == Player.STATE_BUFFERING) {
                // The buffering text is the service's now-playing title with a prefix, not the
                // MediaItem title.
                songTitleText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);
            } else if (playbackState == Player.STATE_READY) {
                // setTitleText ignores a null title, so a missing now-playing title leaves the
                // previous text on screen.
                setTitleText(playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(playNowThumbnail);
            } else if (playbackState == Player.STATE_IDLE) {
                if (songTitleText != null) {
                    songTitleText.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                }
            }
            updateNowPlayingUi();
        } catch (Exception e) {}
    }

    /**
     * Writes the mode to both the service and its player so they agree; when unbound the call has
     * no effect at all.
     */
    public void applyRepeatMode(int repeatMode) {
        if (serviceBound) {
            playerService.setRepeatMode(repeatMode);
            exoPlayer.setRepeatMode(repeatMode);
        }
    }

    /**
     * Switches the list back to queue mode with a new adapter over the service's current song list
     * and hides the loading bar; playerService must be non-null or this throws.
     */
    public final void showQueue() {
        queueMode = "QUEUE";
        queueAdapter = new QueueAdapter(this, playerService.currentSongList());
        songList.setAdapter(queueAdapter);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Only the write permission is checked; read permission is requested in showPermissionDialog
     * but not tested here.
     */
    public boolean hasStoragePermission() {
        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return (check == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reads the mode from the service when bound; when unbound callers get 9 rather than a value
     * taken from the player.
     */
    public int getRepeatMode() {
        if (serviceBound) {
            return playerService.getRepeatMode();
        }
        return 9;
    }

    /**
     * Picks one icon with shuffle taking priority over repeat: shuffle on shows the shuffle icon
     * whatever the repeat mode, otherwise REPEAT_MODE_ALL, REPEAT_MODE_ONE and REPEAT_MODE_OFF map
     * to repeat, repeat-one and forward. Example: shuffle on with REPEAT_MODE_ONE shows the
     * shuffle icon.
     */
    public final void updateShuffleIcon() {
        if (exoPlayer.getShuffleModeEnabled()) {
            optionsImage.setImageResource(R.drawable.ic_shuffle_black);
        } else {
            if (exoPlayer.getRepeatMode() == Player.REPEAT_MODE_ALL) {
                optionsImage.setImageResource(R.drawable.ic_repeat_black);

            } else if (exoPlayer.getRepeatMode() == Player.REPEAT_MODE_ONE) {
                optionsImage.setImageResource(R.drawable.ic_repeat_one_black);
            } else if (exoPlayer.getRepeatMode() == Player.REPEAT_MODE_OFF) {
                if (!exoPlayer.getShuffleModeEnabled()) {
                    optionsImage.setImageResource(R.drawable.ic_forward_black);
                }
            }
        }
    }


    /**
     * Non-cancelable, so the user must choose; OK requests the storage permissions that are still
     * missing with request code 124, and No only shows a toast.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder;
        builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> permissionsNeeded = new ArrayList<>();
                List<String> permissionsList = new ArrayList<>();
                // addMissingPermission returns false only when the permission is missing and the
                // system says no rationale is due, and only then is a label added to
                // permissionsNeeded.
                if (!addMissingPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsNeeded.add("Read Files");
                }
                if (!addMissingPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionsNeeded.add("Write Files");
                }
                // Requests only when something is missing and at least one missing permission
                // needs no rationale. Example: both permissions missing and both flagged for
                // rationale gives permissionsList size 2 and permissionsNeeded size 0, so no
                // request is made.
                if (permissionsList.size() > 0 && permissionsNeeded.size() > 0) {
                    ActivityCompat.requestPermissions(PlayerActivity.this,
                            permissionsList.toArray(new String[permissionsList.size()]), 124);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PlayerActivity.this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; the result arrives later in
     * onServiceConnected, so callers cannot use playerService right after this returns. Any
     * exception during binding becomes a toast.
     */
    public final void bindPlayerService() {
        try {
            Intent playerIntent = new Intent(this, AudioPlayerService.class);
            bindService(playerIntent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Adds the permission to wantedPermissions when it is not granted and then returns the
     * system's rationale flag; a granted permission adds nothing and returns true.
     */
    public boolean addMissingPermission(List<String> wantedPermissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            wantedPermissions.add(permission);
            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        return true;
    }


    /**
     * Reacts to request code 124, the same number showPermissionDialog passes; a cancelled result
     * shows the permission dialog again, OK thanks the user and any other code shows a warning
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 124:
                if (resultCode == Activity.RESULT_OK) {
                    //permission granted
                    Toast.makeText(this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //permission not granted.
                    showPermissionDialog();

                } else {
                    Toast.makeText(this, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the screen in a fixed order: views, stored configuration, broadcast receivers, ads,
     * the list layout, click listeners, then the playlist dialog. Player wiring waits for the
     * service connection, because exoPlayer and playerService are still null here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        // finding views
        {
            toolbar = findViewById(R.id.toolbar);
            songList = findViewById(R.id.recyclerView);
            loadingProgress = findViewById(R.id.progressBarLoading);
            // These image and button fields are declared near the end of the class but must be
            // assigned here, before the listeners below are attached.
            backImage = findViewById(R.id.iv_back);
            thumbnailImage = findViewById(R.id.iv_thumbnail);
            timerImage = findViewById(R.id.iv_timer);
            optionsImage = findViewById(R.id.iv_player_options);
            favoriteImage = findViewById(R.id.iv_favorite);
            radioImage = findViewById(R.id.iv_radio);
            settingsImage = findViewById(R.id.iv_settings);
            addPlaylistImage = findViewById(R.id.iv_add_playlist);
            titleText = findViewById(R.id.tv_title);
            albumText = findViewById(R.id.tv_album);
            downloadButton = findViewById(R.id.btn_download);
            upNextChip = findViewById(R.id.chip_upnext);
            recommendationChip = findViewById(R.id.chip_recommendation);
        }

        {
            getResources().getString(R.string.lyric_is_unavailable);
        }

        // Both values are read once per activity creation; ads, the extractors and recommendation
        // loading all use these copies afterwards.
        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();

        //registering broadcast receivers for download state and removed audio files
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; a failed
            // registration is swallowed, and the receivers are registered again in onResume.
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            ContextCompat.registerReceiver(this, downloadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            IntentFilter removedFilter = new IntentFilter("broadcast_receive_removed_audio_waptrick");
            ContextCompat.registerReceiver(this, removedAudioReceiver, removedFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e){}

        // load ad group
        {
            adView = findViewById(R.id.adView);
            startAppBanner = findViewById(R.id.startAppBanner);

            // Ads are considered only when configuration exists, ads are enabled and the user is
            // not premium; any other case falls to the final else, which hides both banners.
            if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()) {
                // The AdMob flag is checked first; otherwise the ad-type string chooses the SDK,
                // compared case-insensitively, and the last two named types initialise nothing.
                if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                    AppConfigHelper.initAdmob(PlayerActivity.this, getString(R.string.google_admob_app_id));
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    // The StartApp id comes from configuration when present and falls back to the
                    // string resource, with the return-ad flag taken from configuration in both
                    // cases.
                    if (confApp != null && confApp.getAdSaId() != null) {
                        StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                    } else {
                        StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                    }
                    // The StartApp splash stays on only when configuration enables it.
                    if (!confApp.getAdSaSplashEnabled()) {
                        StartAppAd.disableSplash();
                    }
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                }

                // With player ads enabled exactly one banner is shown: AdMob shows adView and
                // hides the StartApp banner, STARTAPP does the reverse, and the two other named
                // types hide both.
                if (confApp.isAdPlayerEnabled()) {
                    if (confApp != null && confApp.isAdTypeAdmobSecondActivity()) {
                        adView.setVisibility(View.VISIBLE);
                        startAppBanner.hideBanner();
                        startAppBanner.setVisibility(View.GONE);
                        adRequest = new AdRequest.Builder().build();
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

                    if (confApp != null && !confApp.isAdTypeAdmobSecondActivity() && confApp.isAdPlayerEnabled()) {
                        if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                        } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                        } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                        }
                    }
                } else {
                    // Player ads turned off in configuration hide both banners even when ads are
                    // otherwise enabled.
                    adView.setVisibility(View.GONE);

                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                }
            } else {

                adView.setVisibility(View.GONE);

                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }
        }

        playerView = findViewById(R.id.playerView);

        // A vertical, non-reversed list; its adapter is set later by showQueue or
        // showRecommendationQueue.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        songList.setLayoutManager(layoutManager);

        //adding listener
        {
            // Each listener receives this activity and acts through its public fields and methods,
            // for example the bound service or the playlist dialog.
            backImage.setOnClickListener(new BackClickListener(PlayerActivity.this));
            timerImage.setOnClickListener(new TimerClickListener(PlayerActivity.this));
            optionsImage.setOnClickListener(new OptionsClickListener(PlayerActivity.this));
            favoriteImage.setOnClickListener(new FavoriteClickListener(PlayerActivity.this));
            addPlaylistImage.setOnClickListener(new AddPlaylistClickListener(PlayerActivity.this));
            downloadButton.setOnClickListener(new DownloadClickListener(PlayerActivity.this));
            radioImage.setOnClickListener(new RadioClickListener(PlayerActivity.this));
            settingsImage.setOnClickListener(new SettingsClickListener(PlayerActivity.this));
            upNextChip.setOnClickListener(new UpNextClickListener(PlayerActivity.this));
            recommendationChip.setOnClickListener(new RecommendationClickListener(PlayerActivity.this));
        }

        {
            // The playlist sheet is built once and reused; showPlaylistDialog swaps its adapter
            // and shows it, and its inner list has its own layout manager.
            playlistDialog = new BottomSheetDialog(this);

            View view = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);

            playlistDialog.setContentView(view);

            Button newPlaylistButton = view.findViewById(R.id.btn_new_playlist);

            playlistList = view.findViewById(R.id.recyclerView);

            LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            playlistList.setLayoutManager(layoutManager2);

            // PlaylistDismissListener receives the activity and runs when the sheet closes.
            playlistDialog.setOnDismissListener(new PlaylistDismissListener(PlayerActivity.this));

            // The new-playlist button inside the sheet is handled by NewPlaylistClickListener with
            // the activity.
            newPlaylistButton.setOnClickListener(new NewPlaylistClickListener(PlayerActivity.this));
        }

    }

    /**
     * Both receivers are normally already unregistered by onPause; unregistering one that is not
     * registered throws IllegalArgumentException, which the empty catch blocks absorb.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReceiver);
        }catch (Exception e){}

        try {
            unregisterReceiver(removedAudioReceiver);
        } catch (Exception e){}
    }

    /**
     * Unbinds the service and removes playerListener so player callbacks stop reaching a paused
     * screen; the receivers are unregistered too, so download and removal broadcasts sent while
     * paused are not handled here.
     */
    @Override
    public void onPause() {
        super.onPause();
        unbindService(this);
        if (exoPlayer != null) {
            exoPlayer.removeListener(playerListener);
        }
        try {
            unregisterReceiver(downloadReceiver);
        }catch (Exception e){}

        try {
            unregisterReceiver(removedAudioReceiver);
        } catch (Exception e){}
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        // Binding again here, after onPause unbound, gets a fresh onServiceConnected that rewires
        // the player.
        super.onResume();
        bindPlayerService();

        // On the first resume onCreate has registered them already; unregistering them first
        // leaves each with one filter, so a broadcast is not delivered twice.
        try {
            unregisterReceiver(downloadReceiver);
            unregisterReceiver(removedAudioReceiver);
        } catch (Exception e){}

        //registering broadcast receivers for download state and removed audio files
        try {
            IntentFilter filter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            ContextCompat.registerReceiver(this, downloadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            IntentFilter removedFilter = new IntentFilter("broadcast_receive_removed_audio_waptrick");
            ContextCompat.registerReceiver(this, removedAudioReceiver, removedFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e){}

        // setup everything needed if service still running
        if (playerService != null && exoPlayer != null) {
            // Re-read because the service may have replaced its player instance while the screen
            // was paused.
            exoPlayer = playerService.getPlayer();
            if (exoPlayer != null) {
                try {
                   setupPlayer();
                } catch (Exception e) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // In recommendation mode the list is refetched for the item at the player's current window
        // index, which also refreshes currentItem.
        if (queueMode != null && queueMode.equalsIgnoreCase("RECOMMENDATION")) {
            if (playerService != null && exoPlayer != null) {
                exoPlayer = playerService.getPlayer();
                if (exoPlayer != null) {
                    currentItem = playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex());
                    if (currentItem != null) {
                        loadRecommendations(currentItem.getMediaId());
                    }
                }
            }
        }
    }


    /**
     * Casts the binder to the service's own binder type, takes the service and its player, marks
     * the activity bound, then wires the UI. Order matters: serviceBound must be true before the
     * pending replay, or play() would park the request again.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) service;
        playerService = myBinder.getService();
        exoPlayer = playerService.getPlayer();
        serviceBound = true;
        if (exoPlayer != null) {
            setupPlayer();
        } else {
            // A connected service without a player leaves the UI unwired; only a toast tells the
            // user.
            Toast.makeText(this, "Music player service is stopped. Try to re-open music activity.", Toast.LENGTH_SHORT).show();
        }

        // Replays a play request made while unbound. Example: play(list of 5, 2) before binding
        // stores list and index 2; here pendingAutoPlay is cleared and play(list, 2) runs with
        // serviceBound true.
        if (pendingAutoPlay && pendingQueue.size() > 0) {
            pendingAutoPlay = false;
            play(pendingQueue, pendingIndex);
        }
    }

    /**
     * The system calls this only when the connection is lost, not after unbindService; exoPlayer
     * keeps its old reference.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        playerService = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onResume also binds, so a normal start requests binding from both callbacks.
        bindPlayerService();
    }

    /**
     * Reads everything from the service song list at the player's current window index, so the
     * list must be non-empty and the index in range; an empty list only shows a toast and leaves
     * the controls unchanged.
     */
    @SuppressLint("SetTextI18n")
    public final void updateNowPlayingUi() {
        updateRadioIcon();
        if (playerService.currentSongList().size() > 0) {
            try {
                // Thumbnail load failures are swallowed so the title, artist and button updates
                // below still run.
                Glide.with(this)
                        .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))

                        .into(thumbnailImage);
            } catch (Exception e){}
            titleText.setText(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getTitle());
            albumText.setText(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getArtist());


            // The button offers a download only when no download record exists for the media id
            // and the image URL does not contain "offline"; either condition failing shows the
            // offline state.
            if (AppConfigHelper.getDownload(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getMediaId()) == null &&
                    !playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl().contains("offline")) {
                downloadButton.setIcon(getResources().getDrawable(R.drawable.ic_file_download_white));
                downloadButton.setText(getResources().getText(R.string.download_action));
            } else {
                downloadButton.setIcon(getResources().getDrawable(R.drawable.ic_offline_pin_white_24dp));
                downloadButton.setText(getResources().getText(R.string.offline));
            }

            // The favorite icon is filled when a favorite record exists for the current media id,
            // otherwise outlined.
            if (AppConfigHelper.getFavorite(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getMediaId()) != null) {
                favoriteImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
            } else {
                favoriteImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
            }

            updateShuffleIcon();
            updateRadioIcon();

        } else {
            Toast.makeText(this, "No song on the list queue..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the bound player into the screen: PlayerView controls, the marquee title, the round
     * thumbnail, playerListener, stored shuffle and repeat settings, and finally the queue list.
     * playerService and exoPlayer must both be non-null, since the listener and shuffle calls
     * below dereference exoPlayer.
     */
    public final void setupPlayer() {
        // setup exoplayer
        {
            //set player
            playerView.setUseController(true);
            // The controller is shown at once and kept on screen when the view is touched.
            playerView.showController();
            playerView.setControllerAutoShow(true);
            playerView.setControllerHideOnTouch(false);
            playerView.setPlayer(exoPlayer);
            if (exoPlayer == null) {
                playerView.setVisibility(View.GONE);
            } else {
                playerView.setVisibility(View.VISIBLE);
            }

            //set song title
            songTitleText = findViewById(R.id.textViewSongTitle);
            // A marquee only scrolls when the view is selected and single-line, hence the next two
            // calls.
            songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            songTitleText.setSelected(true);
            songTitleText.setSingleLine(true);

            updateRadioIcon();

            setTitleText(playerService.getTitleSongNowPlaying());

            // Tapping the title re-runs updatePlaybackState with the player's current state, which
            // reloads the status text and thumbnail.
            songTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePlaybackState(exoPlayer.getPlaybackState());
                }
            });

            // now-playing thumbnail
            playNowThumbnail = findViewById(R.id.iv_thumbnail_playnow);
            // With a non-empty queue the thumbnail shows the current item's image; otherwise a
            // bundled icon is shown, with errors swallowed either way.
            if (exoPlayer != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0) {
                try {
                    Glide.with(this)
                            .load(playerService.currentSongList().get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                            .placeholder(R.drawable.ic_musical_note)
                            .transform(new CircleCrop())
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(playNowThumbnail);
                } catch (Exception e){}
            } else {
                try {
                    Glide.with(this)
                            .load(R.drawable.iconmusic)
                            .placeholder(R.drawable.ic_musical_note)
                            .transform(new CircleCrop())
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(playNowThumbnail);
                } catch (Exception e){}
            }
            playNowThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePlaybackState(exoPlayer.getPlaybackState());
                }
            });

            updateNowPlayingUi();

            // Adding the same listener again leaves the player with one.
            exoPlayer.addListener(playerListener);

            setTitleText(playerService.getTitleSongNowPlaying());

            // Stored preferences override whatever shuffle and repeat modes the service player
            // had, on every setup.
            boolean shuffleEnabled = AppConfigHelper.getBooleanPref("player_options_shuffle");
            exoPlayer.setShuffleModeEnabled(shuffleEnabled);

            // The stored integer goes straight to setRepeatMode, so it must be one of Player's
            // repeat-mode values.
            int repeatmode = AppConfigHelper.getIntPref("player_options_repeat");
            exoPlayer.setRepeatMode(repeatmode);

            // showQueue sets queueMode to QUEUE, so every setup shows the service queue.
            showQueue();

        }


    }
    /**
     * Shows the active radio icon only when the service exists and reports autoplay on; a null
     * service shows the inactive icon.
     */
    @SuppressLint("SetTextI18n")
    public final void updateRadioIcon() {
        if (playerService != null && playerService.isAutoPlay()) {
            radioImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shortcut_radio));
        } else {
            radioImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shortcut_radio_inactive));
        }
    }

    // show an interstitial ad if the app configuration allows it
    public void showInterstitialAd() {
        // Only the STARTAPP type actually shows an interstitial; with the AdMob flag set, or the
        // two other named types, nothing is shown.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdPlayerEnabled()) {
            if ((confApp != null && !confApp.isAdTypeAdmobSecondActivity())) {
                if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    StartAppAd.showAd(this);
                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {

                } else if (confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                }
            }
        }
    }




    // playlist group
    public PlaylistChooserAdapter playlistAdapter;
    /**
     * The item the playlist chooser adds; set just before the sheet opens and handed to the
     * adapter.
     */
    public MediaItem pendingItem;
    /**
     * Reads the stored playlists each time and builds a new chooser adapter over them, so a
     * playlist created since the last opening appears.
     */
    public void showPlaylistDialog(MediaItem item) {
        pendingItem = item;
        RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistChooserAdapter(this, playlists, pendingItem);
        playlistList.setAdapter(playlistAdapter);
        playlistDialog.show();
    }


    /**
     * Chooses how to start playback: a downloaded item plays at once; an item flagged for fast
     * download first has a stream URL extracted, then plays whether extraction succeeds or fails;
     * any other item plays directly. index must be valid for songs, and currentItem is set before
     * any branch.
     */
    public void playSongAt(ArrayList<MediaItem> songs, int index) {
        currentItem = songs.get(index);
        if (AppConfigHelper.getDownload(currentItem.getMediaId()) != null) {
            setTitleText("Buffering.. - " +currentItem.getTitle());
            play(songs, index);
        } else {
            if (songs.get(index).isFastDl()) {
                setTitleText("Buffering.. " + currentItem.getTitle());
                YExtractor extractor = new YExtractor(confApp, confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onExtractionDone(List<YMedia> videoList) {
                        LogUtils.log("Success play with fast way: " + songs.get(index).getTitle());
                        String fastUrl = "";
                        // The last entry's URL wins. Example: three results keep the third URL; an
                        // empty list keeps "" and still marks the item for fast download.
                        for (YMedia media : videoList) {
                            fastUrl = media.getUrl();
                        }
                        songs.get(index).setFastDl(true);
                        songs.get(index).setTrackUrl(fastUrl);
                        songs.get(index).setDownloadLinkFast(fastUrl);
                        play(songs, index);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        LogUtils.log("Cannot play from another way: " + songs.get(index).getTitle());
                        // On failure the item keeps its previous track URL and is played as it is.
                        setTitleText("Buffering.. - " + currentItem.getTitle());
                        play(songs, index);
                    }

                    @Override
                    public void onStart(boolean isStart) {

                    }
                });
                // Playback starts from the callbacks above, not after this call returns.
                extractor.useDefaultLogin().Extract(songs.get(index).getMediaId());
            } else {
                setTitleText("Buffering.. - " +currentItem.getTitle());
                play(songs, index);
            }
        }
    }

    /**
     * Ignores a null title and a title view not yet found by setupPlayer, so callers need no
     * checks.
     */
    public final void setTitleText(String title) {
        if (songTitleText != null && title != null) {
            songTitleText.setText(title);
        }
    }

    // ==================================================================================================
    //                                     Recommendations
    // ==================================================================================================
    public static void showRecommendationQueue(PlayerActivity that, List<MediaItem> songs) {
        that.queueMode = "RECOMMENDATION";
        that.recommendationAdapter = new RecommendationAdapter(that, songs);
        that.songList.setAdapter(that.recommendationAdapter);
        that.loadingProgress.setVisibility(View.GONE);
    }

    public ImageView addPlaylistImage;
    public MaterialButton downloadButton;
    public ImageView backImage;
    public ImageView thumbnailImage;
    public ImageView timerImage;
    public ImageView optionsImage;

    public ImageView favoriteImage;

    public ImageView radioImage;
    public ImageView settingsImage;

    public ConfApp confApp;
    public IpResponse ipResponse;

    /**
     * Like applyRepeatMode, updates service and player together when bound and does nothing
     * otherwise.
     */
    public void setShuffle(boolean isShuffle) {
        if (serviceBound) {
            playerService.setShuffleMode(isShuffle);
            exoPlayer.setShuffleModeEnabled(isShuffle);
        }
    }

    /**
     * A null mediaID does nothing. Otherwise it shows the progress bar and hands the search to
     * RecommendationExtractor using config and IP data. Missing IP data is left out; missing
     * config gives an empty block source, for which the extractor keeps no song.
     */
    public final void loadRecommendations(String mediaID) {
        if (mediaID != null) {
            loadingProgress.setVisibility(View.VISIBLE);
            RecommendationExtractor recommendationExtractor = new RecommendationExtractor(this, new RecommendationExtractor.RecommendationListener() {
                @Override
                public void onExtractionDone(List<MediaItemModel> recommendedMedias) {
                    // Results replace recommendedItems and are then shown as the
                    // recommendation queue.
                    recommendedItems.clear();
                    for (MediaItemModel model : recommendedMedias) {
                        recommendedItems.add(model.getMediaItem());
                    }

                    PlayerActivity.showRecommendationQueue(PlayerActivity.this, recommendedItems);

                    loadingProgress.setVisibility(View.GONE);
                }

                // No step here resets the screen, so after a failure the loading bar shown above
                // stays visible and the previous list remains.
                @Override
                public void onExtractionGoesWrong(ExtractorException e) {

                }

                @Override
                public void onStart(boolean isStart) {

                }
            });
            recommendationExtractor.search(mediaID, confApp == null ? "" : confApp.getBlockSource(), ipResponse == null ? "" : ipResponse.getURLEncoded());
        }
    }

    /**
     * When bound, the service builds or reuses a player for songs at index with the tag "player",
     * the view and playerListener are attached, and the UI is refreshed, with failures of either
     * step swallowed. When unbound, the request is parked and a bind started; onServiceConnected
     * replays it, and a second unbound call replaces the first.
     */
    public void play(ArrayList<MediaItem> songs, int index) {
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            exoPlayer = playerService.getplayerInstance(songs, index, "player");
            playerView.setPlayer(exoPlayer);

            try {
                exoPlayer.addListener(playerListener);
            } catch (Exception e){}

            try {
                updateNowPlayingUi();
            } catch (Exception e){}
        } else {
            bindPlayerService();
            pendingAutoPlay = true;
            pendingQueue = songs;
            pendingIndex = index;
        }
    }


    /**
     * Resolves a download URL through YExtractor and then broadcasts a start-download request
     * carrying the item; extraction failure still broadcasts the item, just without a resolved
     * URL.
     */
    public void startDownload(MediaItem item) {
        Toast.makeText(this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        YExtractor extractor = new YExtractor(confApp, confApp.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> videoList) {
                // As in playSongAt, the last extracted URL is kept, and an empty result sets ""
                // while still marking the item for fast download.
                String fastUrl = "";
                for (YMedia media : videoList) {
                    fastUrl = media.getUrl();
                }
                item.setDownloadLinkFast(fastUrl);
                item.setTrackUrl(fastUrl);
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

            @Override
            public void onStart(boolean isStart) {

            }
        });
        extractor.useDefaultLogin().Extract(item.getMediaId());
    }


    /**
     * Any removal broadcast rebuilds the queue from the service list when a service is known,
     * which also switches the list back to queue mode.
     */
    public BroadcastReceiver removedAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (playerService != null) {
                refreshQueue(PlayerActivity.this);
            }
        }

    };

    /**
     * Handles download-state broadcasts: refreshes whichever adapter queueMode names, refreshes
     * the now-playing controls when a service is known, then shows a result dialog for success or
     * failure.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaItem media = intent.getParcelableExtra("media_item");
            String state = intent.getStringExtra("message_waptrick");
            // notify
            if (queueMode.equalsIgnoreCase("QUEUE")) {
                if (queueAdapter != null) {
                    queueAdapter.notifyDataSetChanged();
                }
            } else {
                if (recommendationAdapter != null) {
                    recommendationAdapter.notifyDataSetChanged();
                }
            }

            if (playerService != null) {
                updateNowPlayingUi();
            }
            AlertDialog.Builder alertBuilder = new MaterialAlertDialogBuilder(PlayerActivity.this);
            // Both extras must be present and the state must match one of the two known values;
            // any other state only refreshes the list and controls.
            if (state != null && media != null && state.equalsIgnoreCase("success_waptrick")) {

                alertBuilder.setIcon(R.drawable.ic_check_black_24dp);
                alertBuilder.setTitle("Download Success");
                alertBuilder.setMessage(media.getTitle() + " downloaded successfully.");
                alertBuilder.setCancelable(false);

                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After a success, OK shows an ad when AppUtils says one is due; otherwise
                        // it shows the rating dialog while the rating_options preference is false,
                        // and an ad once it is true.
                        if (AppUtils.shouldShowAd()) {
                            showInterstitialAd();
                        } else if (!AppConfigHelper.getBooleanPref("rating_options")) {
                            AppConfigHelper.showRatingDialog(PlayerActivity.this, confApp);
                        } else {
                            showInterstitialAd();
                        }

                    }
                });

                alertBuilder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rate opens the rating page directly, without an ad.
                        AppConfigHelper.openRatingPage(PlayerActivity.this, confApp);

                    }
                });

                Toast.makeText(PlayerActivity.this, "Download is successful.\n" + media.getTitle(), Toast.LENGTH_LONG).show();
                alertBuilder.show();
            } else if (state != null && media != null && state.equalsIgnoreCase("failed_waptrick")) {
                    alertBuilder.setIcon(R.drawable.ic_error_outline_black_24dp);
                    alertBuilder.setTitle("Download Failed");
                    alertBuilder.setMessage(media.getTitle());

                    alertBuilder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry runs the whole extraction and broadcast again for the same
                            // item.
                            startDownload(media);
                        }
                    });

                    // Cancel only closes the dialog.
                    alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                    });

                    Toast.makeText(PlayerActivity.this, "Download is failed. Try again until success, please!\n" + media.getTitle(), Toast.LENGTH_LONG).show();
                    alertBuilder.show();

            }
        }
    };


}
