package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

import com.bumptech.glide.Glide;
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.ui.listener.AlbumsCallback;
import app.ui.listener.AlbumsClickListener;
import app.ui.listener.AllSongsClickListener;
import app.ui.listener.BackClickListener;
import app.ui.listener.DismissListener;
import app.ui.listener.DownloadClickListener;
import app.ui.listener.DownloadExtractorListener;
import app.ui.listener.NewPlaylistClickListener;
import app.ui.listener.PlayClickListener;
import app.ui.listener.PlayerEventListener;
import app.ui.listener.PopularClickListener;
import app.ui.adapter.AlbumAdapter;
import app.ui.adapter.PlaylistChooserAdapter;
import app.ui.adapter.SongAdapter;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.Download;

import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screen for one artist's songs and albums. The artist comes from the "artist" intent extra and
 * its parent explore item from "parentExploreIntent". It binds to AudioPlayerService for playback
 * and listens for download-result broadcasts.
 */
public class ArtistActivity extends AppCompatActivity implements ServiceConnection {

    static {
        // Runs once when the class is first loaded, before any instance exists. If the native
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the activity
        // cannot start.
        System.loadLibrary("realm-lib-sok");
    }

    public ImageView downloadButton;
    public TextView titleText;
    public TextView albumText;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public MaterialButton playButton;

    public SongAdapter songAdapter;
    public PlaylistChooserAdapter playlistAdapter;
    public AlbumAdapter albumAdapter;

    /**
     * Queue held while the player service is not bound yet; onServiceConnected replays it through
     * playQueue. YoutubeSongCallback also appends every item it builds here.
     */
    public ArrayList<MediaItem> pendingPlaylist = new ArrayList<>();
    /**
     * Set by playQueue when it has to bind first; onServiceConnected checks it together with a
     * non-empty pendingPlaylist.
     */
    public boolean pendingPlay = false;

    public ArrayList<MediaItem> popularSongs = new ArrayList<>();
    public ArrayList<MediaItem> allSongs = new ArrayList<>();
    public ArrayList<AlbumItem> albums = new ArrayList<>();

    public ExploreItem parentExplore;
    public ExploreItem artistItem;
    public IpResponse ipResponse;
    /**
     * Which list the recycler shows: "POPULARALL", "ALL_SONGS", or whatever string showAlbums was
     * given. The download receiver refreshes songAdapter only for the two song categories.
     */
    public String category = "POPULARALL";

    public TextView toolbarTitle;
    public ProgressBar progressBar;
    public MaterialAlertDialogBuilder dialogBuilder;
    public Chip popularChip;
    public Chip allSongsChip;
    public Chip albumsChip;

    /**
     * Placeholders sent to the API if onCreate cannot read the package info. On that failure
     * appVersion becomes "0.0" while packageName keeps this value.
     */
    public String packageName = "emptypackageName";
    public String appVersion = "emptyappVersion";

    public ConfApp confApp;

    public RecyclerView playlistRecycler;

    public BottomSheetDialog playlistDialog;

    public MediaItem pendingItem;

    public AdView adView;
    public AdRequest adRequest;
    public Banner startAppBanner;


    public SimpleExoPlayer player;
    public AudioPlayerService playerService;
    public boolean serviceBound = false;
    public MediaItem currentItem;
    /**
     * Start position inside pendingPlaylist, used together with pendingPlay.
     */
    public int pendingIndex = 0;
    public PlayerView playerView;

    public TextView nowPlayingText;
    public ImageView thumbnailView;
    /** The one listener this screen puts on the service's player; removed where it unbinds. */
    public PlayerEventListener playerListener = new PlayerEventListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBarLoading);
        backButton = findViewById(R.id.iv_back);
        downloadButton = findViewById(R.id.iv_download);
        toolbarTitle = findViewById(R.id.tv_title_toolbar);
        titleText = findViewById(R.id.tv_title);
        albumText = findViewById(R.id.tv_album);
        playButton = findViewById(R.id.btn_play);
        popularChip = findViewById(R.id.chip_popular);
        allSongsChip = findViewById(R.id.chip_all_songs);
        albumsChip = findViewById(R.id.chip_albums);


        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent, so both fields may be null.
        parentExplore = intent.getParcelableExtra("parentExploreIntent");
        artistItem = intent.getParcelableExtra("artist");

        confApp = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();

        // Titles are set only when an artist was passed. parentExplore is read here without its
        // own check, so a caller passing an artist must also pass the parent explore item.
        if(artistItem != null){
            toolbarTitle.setText(artistItem.getTitle() + " - Artist" );
            titleText.setText(artistItem.getTitle());
            albumText.setText(parentExplore.getTitle());

        }


        // Registration failures are swallowed, so the screen still opens, just without
        // download-result dialogs. onResume registers the same receiver again and onPause removes
        // it.
        try{
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            registerReceiver(downloadReceiver, intentFilter);
        }catch (Exception e){
        }

        try {
            // Every API request below carries packageName and appVersion read here.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
            packageName = getPackageName();

        } catch (Exception e) {
            appVersion = "0.0";
        }

        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);

        // Ads only when config loaded, ads enabled and the user is not premium; otherwise both
        // banner views are hidden in the final else. This first chain initialises the SDK for the
        // configured type; type names match case-insensitively.
        if(confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser()){
            if(confApp != null && confApp.isAdTypeAdmobSecondActivity()){
                AppConfigHelper.initAdmob(this, getString(R.string.google_admob_app_id));
            }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                if(confApp != null && confApp.getAdSaId() != null){
                    // The id from config wins; the string resource is used only when config has
                    // none.
                    StartAppSDK.init(this, confApp.getAdSaId(), confApp.getAdSaReturnEnabled());
                }else{
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), confApp.getAdSaReturnEnabled());
                }
                // The splash ad stays on only when config enables it.
                if(!confApp.getAdSaSplashEnabled()){
                    StartAppAd.disableSplash();
                }
            }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
            }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
            }

            // Both banner views are in the layout, so every branch must hide the one not in use,
            // and the switched-off case hides both.
            if(confApp.isAdExploreArtistEnabled()){
                if(confApp != null && confApp.isAdTypeAdmobSecondActivity()){
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();
                    // The request is built first and then loaded into the AdMob view; the StartApp
                    // banner was already hidden.
                    adRequest = ImageLoader.createAdRequest(startAppBanner, View.GONE);
                    adView.loadAd(adRequest);
                }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }


                if(confApp != null && !confApp.isAdTypeAdmobSecondActivity()){
                    if(confApp.isAdPlayerEnabled()){
                        if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                        }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){
                        }else if(confApp != null && confApp.getAdTypeSecondActivity() != null && confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                        }
                    }
                }

            }else{
                // Banners are switched off for this screen even though ads are enabled in general.
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }


        }else{
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }


        playerView = findViewById(R.id.playerView);

        // Fixed size refers to the RecyclerView's own bounds; filterByCategory and showAlbums
        // still swap adapters with different item counts.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        backButton.setOnClickListener(new BackClickListener(this));
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        popularChip.setOnClickListener(new PopularClickListener(this));
        allSongsChip.setOnClickListener(new AllSongsClickListener(this));
        albumsChip.setOnClickListener(new AlbumsClickListener(this));
        playButton.setOnClickListener(new PlayClickListener(this));


        // The playlist chooser dialog is built once and reused; addToPlaylist only swaps its
        // adapter and shows it.
        playlistDialog = new BottomSheetDialog(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(dialogView);

        Button newPlaylistBtn = dialogView.findViewById(R.id.btn_new_playlist);
        playlistRecycler = dialogView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistRecycler.setLayoutManager(layoutManager1);

        playlistDialog.setOnDismissListener(new DismissListener(this));

        newPlaylistBtn.setOnClickListener(new NewPlaylistClickListener(this));


        // category is always "POPULARALL" at this point from its initialiser. The first load
        // therefore fetches "ALL_SONGS", and only when config enables main search; otherwise only
        // a toast is shown and nothing loads.
        if(category.equalsIgnoreCase("POPULARALL")){

            if(confApp != null && confApp.isMainSearch()){
                filterByCategory("ALL_SONGS");
            }else{
                Toast.makeText(this,"No data right now ☹",Toast.LENGTH_SHORT).show();

            }
        }


    }


    /**
     * Cached albums are shown at once. Otherwise they are fetched, and the category current at
     * request time is passed to AlbumsCallback. The network path needs non-null artistItem and
     * ipResponse.
     */
    public static void showAlbums(ArtistActivity activity, String cat){
        activity.category = cat;
        if(activity.albums.size() > 0){
            activity.albumAdapter = new AlbumAdapter(activity, activity.albums, activity.artistItem);
            activity.recyclerView.setAdapter(activity.albumAdapter);
            activity.progressBar.setVisibility(View.GONE);
        }else{
            String selectedCategory = activity.category;
            ExploreItem exploreItem = activity.artistItem;
            activity.progressBar.setVisibility(View.VISIBLE);
            RequestAPI albumService = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
            albumService.getAlbumPlaylistsJX(exploreItem.getTitle(), exploreItem.getId(), activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey())
                    .enqueue(new AlbumsCallback(activity, selectedCategory));
        }
    }


    /**
     * Cache first. An empty list starts loadArtistSongs, whose callback calls back here only once
     * that list is non-empty, so an empty response cannot loop. Any other category only updates
     * the field.
     */
    public final void filterByCategory(String cat){
        category = cat;
        if(cat.equalsIgnoreCase("POPULARALL")){
            if(popularSongs.size() > 0){
                songAdapter = new SongAdapter(ArtistActivity.this,popularSongs);
                recyclerView.setAdapter(songAdapter);
                progressBar.setVisibility(View.GONE);
            }else{
                loadArtistSongs(category,artistItem);
            }
        }else if(cat.equalsIgnoreCase("ALL_SONGS")){
            if(allSongs.size() > 0){
                songAdapter = new SongAdapter(ArtistActivity.this,allSongs);
                recyclerView.setAdapter(songAdapter);
                progressBar.setVisibility(View.GONE);
            }else{
                loadArtistSongs(category,artistItem);
            }
        }
    }

    /**
     * When the service is not bound yet, the queue and index are stored, a bind is started, and
     * onServiceConnected calls this again.
     */
    public void playQueue(ArrayList<MediaItem> playlist, final int index) {
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            player = playerService.getplayerInstance(playlist, index, "elsesupport");
            playerView.setPlayer(player);
            player.addListener(playerListener);

                // Shuffle and repeat are read from stored settings on every call, so a changed
                // setting applies to the next queue.
                boolean isShuffleEnabled = AppConfigHelper.getBooleanPref("player_options_shuffle");
                player.setShuffleModeEnabled(isShuffleEnabled);

                // The stored int goes straight to ExoPlayer, so it must be one of
                // Player.REPEAT_MODE_OFF (0), REPEAT_MODE_ONE (1) or REPEAT_MODE_ALL (2).
                int playerRepeatMode = AppConfigHelper.getIntPref("player_options_repeat");
                player.setRepeatMode(playerRepeatMode);

        }else{
            bindPlayerService();
            this.pendingPlay = true;
            this.pendingPlaylist = playlist;
            this.pendingIndex = index;
        }
    }

    /**
     * Maps the ExoPlayer state to the now-playing text and thumbnail. nowPlayingText and
     * thumbnailView are null until setupPlayerView runs. Only the idle and other branches check
     * for that; the buffering and ready branches rely on the surrounding catch.
     */
    public void updatePlaybackState(int state) {
        //update your UI
        try{
            if (state == Player.STATE_BUFFERING) {
                nowPlayingText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                // The thumbnail is the image of the service queue entry at the player's current
                // window index, with ic_musical_note as the placeholder.
                Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            }
            else if (state == Player.STATE_READY) {
                setNowPlayingText(playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            }
            else if (state == Player.STATE_IDLE) {
                if(nowPlayingText != null){
                    nowPlayingText.setText("Player is idle. Try to play a song!");
                }
            }
            else {
                if(nowPlayingText != null){
                    nowPlayingText.setText("Player stopped.");

                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Refreshes the row, then keeps the item in pendingItem for the chooser adapter. It needs the
     * dialog views built in onCreate.
     */
    public void addToPlaylist(final MediaItem item,final int index){
        updateSongAdapter(item,index);
        pendingItem = item;
        RealmResults<PlaylistPost> playlistPosts = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistChooserAdapter(this,playlistPosts,pendingItem);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    public void requestStoragePermission(){
        // Not cancelable, so the user must choose OK or No.
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle("Enable file permission")
                .setMessage("We need grant to write downloaded files to the storage. Enable file permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestAllPermissions();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(ArtistActivity.this,"Please allow the files permission. Main features will not working properly.",Toast.LENGTH_SHORT).show();
                    }
                });
        builder.show();


    }

    /**
     * A request is sent when any permission is missing. requestPermission returns false only
     * for a permission that is missing and needs no rationale. Example: READ missing with no
     * rationale gives needed [READ] and notice ["Read Files"], so one request goes out. If both
     * missing permissions want a rationale, both are requested.
     */
    private void requestAllPermissions() {
        final List<String> neededPermissions = new ArrayList<>();
        final List<String> noticePermissions = new ArrayList<>();
        if (!requestPermission(neededPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            noticePermissions.add("Read Files");
        }
        if (!requestPermission(neededPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noticePermissions.add("Write Files");
        }

        if (neededPermissions.size() > 0) {
            String[] permissions = neededPermissions.toArray(new String[neededPermissions.size()]);
            // 124 is the same request code that onActivityResult checks.
            ActivityCompat.requestPermissions(ArtistActivity.this, permissions, 124);
        }
    }

    /**
     * Called from onStart, onResume and playQueue; this activity is the connection callback each
     * time. Failures only show a toast.
     */
    public final void bindPlayerService() {
        try {
            Intent serviceIntent = new Intent(this, AudioPlayerService.class);
            //Use the flag BIND_AUTO_CREATE to ensure that a service gets created for the activity
            bindService(serviceIntent, this, BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs non-null player and playerService: the final addListener and setNowPlayingText use
     * both. Both callers check player first. This is also where nowPlayingText and thumbnailView
     * are first looked up.
     */
    public final void setupPlayerView(){
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(player);
        if (player == null) {
            playerView.setVisibility(View.GONE);
        }else{
            playerView.setVisibility(View.VISIBLE);
        }


        nowPlayingText = findViewById(R.id.textViewSongTitle);
        // The marquee only scrolls while the view is selected and single-line, hence the next two
        // calls.
        nowPlayingText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nowPlayingText.setSelected(true);
        nowPlayingText.setSingleLine(true);

        nowPlayingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });



        // The queue thumbnail is loaded only when a player exists and the service queue is
        // non-empty; otherwise the generic music icon is shown.
        thumbnailView = findViewById(R.id.iv_thumbnail_playnow);
        //if the queue has songs, load the current song's thumbnail
        if(player != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0){
            try{
                Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            }catch (Exception e){
            }

        }else{
            try{
                //if before left queue populated, it will be remained and no player. so, if no player, just place empty icon.
                Glide.with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note)
                        .transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(thumbnailView);
            }catch(Exception e){

            }


        }
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });

        player.addListener(playerListener);
        setNowPlayingText(playerService.getTitleSongNowPlaying());



            // Same settings as in playQueue, applied again to the player taken over from the
            // service.
            boolean isShuffleEnabled = AppConfigHelper.getBooleanPref("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffleEnabled);

            int playerRepeatMode = AppConfigHelper.getIntPref("player_options_repeat");
            player.setRepeatMode(playerRepeatMode);

    }

    /**
     * Differs from showInterstitialAd only by also skipping when the second-activity ad type is
     * AdMob. Only "STARTAPP" actually shows an ad; "UNITY" and "APPLOVIN" do nothing.
     */
    public void maybeShowInterstitialAd(){
        if (this.confApp != null && confApp.isAdEnabled()) {

            if (!this.confApp.isPremiumUser()) {
                if(confApp.isAdIntersialExploreArtistEnabled()){

                    if(this.confApp != null && !this.confApp.isAdTypeAdmobSecondActivity()){
                        if(this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                            StartAppAd.showAd(this);
                        }else if(this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){

                        }else if(this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                        }
                    }
                }

            }
        }
    }
    /**
     * Same checks as maybeShowInterstitialAd, without the AdMob exclusion; called from the
     * download success dialog.
     */
    public void showInterstitialAd(){
        if (this.confApp != null && confApp.isAdEnabled()) {

            if (!this.confApp.isPremiumUser()) {
                if(confApp.isAdIntersialExploreArtistEnabled()){
                    if(this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                        StartAppAd.showAd(this);
                    }else if(this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")){

                    }else if(this.confApp != null && this.confApp.getAdTypeSecondActivity() != null && this.confApp.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")){
                    }
                }

            }
        }
    }

    /**
     * Needs a non-null player. The playback text is refreshed before PlayerActivity starts, so it
     * is current when the user returns.
     */
    public void openPlayer(){
        //show an interstitial only when the timing logic allows it
        if(AppUtils.shouldShowAd()){
            maybeShowInterstitialAd();
        }

        updatePlaybackState(player.getPlaybackState());

        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124 matches requestAllPermissions. A cancel shows the explanation dialog again; other
        // result codes only show a toast.
        if (requestCode == 124) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(ArtistActivity.this,"Thanks. Permission granted",Toast.LENGTH_SHORT).show();

            } else if (resultCode == Activity.RESULT_CANCELED) {

                requestStoragePermission();

            } else {
                Toast.makeText(ArtistActivity.this,"Please allow the files permission. Main features will not working properly.",Toast.LENGTH_SHORT).show();

            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // onPause normally unregistered the receiver already. Unregistering one that is not
            // registered throws IllegalArgumentException, which is swallowed here.
            unregisterReceiver(this.downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the bind in onResume. The receiver is removed too, so download results that
        // arrive while paused get no dialog here.
        unbindService(this);
        if (player != null) {
            player.removeListener(playerListener);
        }
        try {
            unregisterReceiver(this.downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: bind and register again.
        bindPlayerService();
        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            registerReceiver(this.downloadReceiver, intentFilter);
        } catch (Exception e) {
        }

        // Runs only when an earlier connection already left a player; a first connection is
        // handled in onServiceConnected instead.
        if (playerService != null && player != null) {
            player = playerService.getPlayer();
            if (player != null) {
                try {
                    setupPlayerView();
                } catch (Exception e) {
                    Toast.makeText(this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }
            //else if player is null, just keep it gone.


        }
    }


    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        // Bound to AudioPlayerService, get its instance from the binder
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        // The service and player are taken from the binder before serviceBound is set, so
        // playQueue below sees a bound service.
        playerService = binder.getService();
        player = playerService.getPlayer();
        serviceBound = true;
        if (player != null) {
            setupPlayerView();
        }else{
            Toast.makeText(this, "Music player service is stopped. Try to re-open music activity.", Toast.LENGTH_SHORT).show();
        }

        // Replays a queue stored by playQueue while unbound; an empty pending list skips the
        // replay.
        if (pendingPlay && pendingPlaylist.size() > 0){
            pendingPlay = false;
            playQueue(pendingPlaylist, pendingIndex);
        }
    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this only when the service connection is lost, not after unbindService.
        // playQueue binds again while serviceBound is false.
        serviceBound = false;
        playerService = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        bindPlayerService();
    }

    /**
     * Handles "receive_download_file_mp3downloader_waptrick". The song list is refreshed first so
     * download state changes show. Dialog content is set only when both extras are present and the
     * message is "success_waptrick" or "failed_waptrick" (case-insensitive).
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final MediaItem item = intent.getParcelableExtra("media_item");
            String message = intent.getStringExtra("message_waptrick");
            if (category.equalsIgnoreCase("POPULARALL") || category.equalsIgnoreCase("ALL_SONGS")) {
                if (songAdapter != null) {
                    songAdapter.notifyDataSetChanged();
                }
            }
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(ArtistActivity.this);
            if (message != null && item != null && message.equalsIgnoreCase("success_waptrick")) {
                builder.setIcon(R.drawable.ic_check_black_24dp)
                        .setTitle("Download Success")
                        .setCancelable(false)
                        .setMessage(item.getTitle() + " downloaded successfully.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Order: interstitial when the timing allows it; otherwise a
                                // rating prompt if "rating_options" is not enabled; otherwise the
                                // interstitial call anyway.
                                if (AppUtils.shouldShowAd()) {
                                    showInterstitialAd();
                                } else if (!AppConfigHelper.getBooleanPref("rating_options")) {
                                    AppConfigHelper.showRatingDialog(ArtistActivity.this, confApp);
                                } else {
                                    showInterstitialAd();
                                }
                            }
                        })
                        .setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppConfigHelper.openRatingPage(ArtistActivity.this, confApp);
                            }
                        });
                Toast.makeText(ArtistActivity.this, ImageLoader.newStringBuilder("Download is successful.\n").append(item.getTitle()).toString(), Toast.LENGTH_LONG).show();
            } else if (message != null && item != null && message.equalsIgnoreCase("failed_waptrick")) {
                builder.setIcon(R.drawable.ic_error_outline_black_24dp)
                        .setTitle("Download Failed")
                        .setMessage(item.getTitle())
                        .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(ArtistActivity.this, ImageLoader.newStringBuilder("Starting download: ").append(item.getTitle())
                                        .append(".\nSee download progress on the notification.").toString(), Toast.LENGTH_LONG).show();
                                // Retry runs the same extraction as downloadSong, with
                                // DownloadExtractorListener handling the result.
                                new YExtractor(confApp, confApp.isPremiumUser(), new DownloadExtractorListener(ArtistActivity.this, item))
                                        .useDefaultLogin().Extract(item.getMediaId());
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                Toast.makeText(ArtistActivity.this, ImageLoader.newStringBuilder("Download is failed. Try again until success, please!\n").append(item.getTitle()).toString(), Toast.LENGTH_LONG).show();
            }
            builder.show();
        }
    };


    /**
     * category must be "POPULARALL" or "ALL_SONGS". Any other value leaves songsCall null, and the
     * enqueue below throws NullPointerException. Results are appended to the cached list, not
     * replacing it, which relies on filterByCategory loading only when that list is empty.
     */
    public final void loadArtistSongs(final String category, ExploreItem exploreItem){
        this.category = category;
        progressBar.setVisibility(View.VISIBLE);
        RequestAPI songService = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
        Call<SongsResponse> songsCall = null;
        if(category.equalsIgnoreCase("POPULARALL")){
            songsCall= songService.getArtistTopSongsJX(exploreItem.getTitle(), exploreItem.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }else if(category.equalsIgnoreCase("ALL_SONGS")){
            songsCall= songService.getArtistAllSongsJX(exploreItem.getTitle(), exploreItem.getId(), ipResponse.getIp(), ipResponse.getUniqueId(), packageName, appVersion, ipResponse.getCountry(), ipResponse.getJkey());
        }


        songsCall.enqueue(new Callback<SongsResponse>(){

            @Override
            public void onResponse(Call<SongsResponse> call, Response<SongsResponse> response) {
                if(response.body() != null){
                    // When the body is non-null, getResults() is expected to be non-null too.
                    for(int i=0; i < response.body().getResults().size(); i++) {
                        SongItem songItem = response.body().getResults().get(i);

                        // Each result becomes a MediaItem with the default artist string and a
                        // fixed cover image. The song title is passed for two of the constructor's
                        // arguments.
                        MediaItem mediaItem = new MediaItem(getResources().getString(R.string.default_artist), "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", songItem.getTitle(),songItem.getTitle(), "");
                        if(category.equalsIgnoreCase("POPULARALL")){
                            popularSongs.add(mediaItem);
                        }else if(category.equalsIgnoreCase("ALL_SONGS")){
                            allSongs.add(mediaItem);
                        }
                    }

                    if(category.equalsIgnoreCase("POPULARALL")){
                        if(popularSongs.size() > 0){
                            // Calling back into filterByCategory now finds a non-empty list and
                            // installs the adapter.
                            filterByCategory(category);
                            progressBar.setVisibility(View.GONE);

                        }else{
                            progressBar.setVisibility(View.GONE);

                            Toast.makeText(ArtistActivity.this,"No data for now, try again! \uD83D\uDE25" ,Toast.LENGTH_SHORT).show();
                        }
                    }else if(category.equalsIgnoreCase("ALL_SONGS")){
                        if(allSongs.size() > 0){
                            filterByCategory(category);
                            progressBar.setVisibility(View.GONE);

                        }else{
                            progressBar.setVisibility(View.GONE);

                            Toast.makeText(ArtistActivity.this,"No data for now, try again! \uD83D\uDE25" ,Toast.LENGTH_SHORT).show();
                        }
                    }

                }else{
                    try{
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ArtistActivity.this,"No data for now, try again! \uD83D\uDE25" ,Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                    }
                }
            }

            @Override
            public void onFailure(Call<SongsResponse> call, Throwable t) {
                try{
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ArtistActivity.this,"No data for now, try again! \uD83D\uDE25" ,Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
        });
    }


    /**
     * The row is refreshed before extraction starts. The item is broadcast on both extraction
     * success and failure, so the download service always receives it.
     */
    public void downloadSong(final MediaItem copiedItem,final int index) {
        updateSongAdapter(copiedItem,index);
        Toast.makeText(ArtistActivity.this, "Starting download: " + copiedItem.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        new YExtractor(confApp,confApp.isPremiumUser(),new YExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(List<YMedia> mediaList) {
                String url="";
                // Each media entry overwrites url, so the last one wins; an empty list leaves "".
                for(YMedia media : mediaList){
                    url = media.getUrl();
                }
                copiedItem.setDownloadLinkFast(url);
                copiedItem.setTrackUrl(url);
                copiedItem.setFastDl(true);
                Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
                intent.putExtra("media_item", copiedItem);
                sendBroadcast(intent);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // On failure the item is broadcast with whatever URLs it already carried.
                Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
                intent.putExtra("media_item", copiedItem);
                sendBroadcast(intent);
            }

            @Override
            public void onStart(boolean isOnDevice) {
            }
        }).useDefaultLogin().Extract(copiedItem.getMediaId());
    }

    /**
     * Collects titles of up to 4 items after pos; slots past the end stay null. Example: size 6,
     * pos 3 checks indices 4–7, giving titles at slots 0 and 1 and null at 2 and 3. Example: size
     * 3, pos 0 fills slots 0 and 1; slots 2 and 3 stay null. Any exception drops the whole batch
     * silently.
     */
    public final void extractNextSongs(ArrayList<MediaItem> relatedItems,int pos){
        try{
            int maxItems = 4;
            String[] songNamesArr = new String[maxItems];

            if(maxItems < relatedItems.size()){
                for (int i = 0; i < maxItems; i++) {
                    if(pos + 1 + i < relatedItems.size()){
                        songNamesArr[i] = relatedItems.get(pos + 1 + i).getTitle();
                    }
                }
            }else{
                for (int i = 0; i < relatedItems.size(); i++) {

                    if(pos + 1 + i < relatedItems.size()){
                        songNamesArr[i] = relatedItems.get(pos + 1 + i).getTitle();
                    }

                }
            }


            new YMultiItemExtractor(ipResponse,new YMultiItemExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<MediaItem> itemList) {
                    for(MediaItem mediaItem : itemList){
                        // The track URL is rewritten only when it does not already contain
                        // ipResponse's encoded part, so that part is never appended twice.
                        if(ipResponse != null && !mediaItem.getTrackUrl().contains(ipResponse.getURLEncoded())){
                            mediaItem.setFastDl(true);
                            mediaItem.setTrackUrl(mediaItem.getTrackUrl(ipResponse));
                        }
                            // Each item is extracted again. The last media URL wins. The item is
                            // queued without a toast on both success and failure.
                            new YExtractor(confApp,confApp.isPremiumUser(),new YExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<YMedia> mediaList) {
                                    for(YMedia media : mediaList){
                                        mediaItem.setFastDl(true);
                                        mediaItem.setTrackUrl(media.getUrl());
                                        mediaItem.setDownloadLinkFast(media.getUrl());
                                    }
                                    sendAddAudioBroadcast(ArtistActivity.this,mediaItem,false);
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {
                                    sendAddAudioBroadcast(ArtistActivity.this,mediaItem,false);

                                }

                                @Override
                                public void onStart(boolean isOnDevice) {
                                }
                            }).Extract(mediaItem.getMediaId());

                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {

                }
            }).Extract(songNamesArr);
        }catch (Exception e){

        }
    }


    /**
     * Searches for the song title plus " song". index must be valid in songList. The progress
     * dialog is handed to YoutubeSongCallback, which dismisses it.
     */
    public void searchYoutubeForSong(final ArrayList<MediaItem> songList,final int index,final String action){
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait..");
        dialog.show();
        Retrofit.Builder httpBuilderYy = new Retrofit.Builder();
        httpBuilderYy.baseUrl(JdkmdenJav.getYoutubeBaseUrl());
        httpBuilderYy.build().create(RequestAPI.class).getTub(songList.get(index).getTitle() + " song", 1, "EgIQAQ%3D%3D").enqueue(new YoutubeSongCallback(this,dialog,action,songList,index));
    }


    public void toggleFavorite(final MediaItem item,int index){
        // After toggling, a non-null getFavorite result means the item is now a favourite; the
        // toast is chosen from that.
        AppConfigHelper.toggleFavorite(item);

        if(AppConfigHelper.getFavorite(item.getMediaId()) != null){
            Toast.makeText(ArtistActivity.this,"Added from favorite",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(ArtistActivity.this,"Removed to favorite",Toast.LENGTH_SHORT).show();
        }
        updateSongAdapter(item,index);
    }

    /**
     * index is a position in songAdapter.items. The item there is replaced, and an out-of-range
     * index throws IndexOutOfBoundsException. Nothing happens before an adapter exists.
     */
    public void updateSongAdapter(MediaItem item,int index){
        if(songAdapter != null){
            songAdapter.items.set(index, item);
            songAdapter.notifyDataSetChanged();
        }
    }

    public final void setNowPlayingText(String text){
        // Ignored until setupPlayerView has found the view, and for null text.
        if(nowPlayingText != null && text != null){
            nowPlayingText.setText(text);
        }
    }

    /**
     * Same broadcast as sendAddAudioBroadcast with the toast flag on, plus a row refresh first.
     */
    public void addToQueue(final MediaItem item,int index){
        updateSongAdapter(item,index);
        Intent intent = new Intent("add_new_audio_mp3downloader_waptrick");
        intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
        intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
        sendBroadcast(intent);
    }

    /**
     * The toast extra is always written, true or false, so the receiver never sees it absent.
     */
    public static void sendAddAudioBroadcast(ArtistActivity activity, MediaItem item, boolean showToast) {
        Intent intent = new Intent("add_new_audio_mp3downloader_waptrick");
        intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
        if(showToast){
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
        }else{
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", false);

        }
        activity.sendBroadcast(intent);
    }


    /**
     * position indexes mediaItems. index is the adapter row; it is refreshed here and also used as
     * the start position in relatedItems for "Sequential". Autoplay matches "Random", "Related" or
     * "Sequential" case-insensitively; null or any other value queues nothing extra.
     */
    public void playFromList(final ArrayList<MediaItem> mediaItems,final ArrayList<MediaItem> relatedItems,final int position,int index){
        currentItem = mediaItems.get(position);
        String bufferingText;
        Toast.makeText(this, "Loading..", Toast.LENGTH_SHORT).show();
        updateSongAdapter(mediaItems.get(position),index);
        Download cachedMedia = AppConfigHelper.getDownload(mediaItems.get(position).getMediaId());
        // Only whether a cached entry exists is used; the item played is still
        // mediaItems.get(position) with its current track URL. A cached item plays at once, and
        // autoplay runs right after.
        if(cachedMedia != null){
            //if cached, we need to extract related songs, not the current song.
            bufferingText = ImageLoader.newStringBuilder("Buffering.. - ")
                    .append(mediaItems.get(position).getTitle())
                    .toString();
            setNowPlayingText(bufferingText);
            // Playback starts before autoplay queueing, so the chosen song is first in the queue.
            playQueue(mediaItems,position);

            //queue the next songs according to the autoplay option.
            if(AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Random")){
                addRandomSongsToQueue(relatedItems,index);
            }else if(AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Related")){
                addRecommendationsToQueue(mediaItems.get(position));
            }else if(AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Sequential")){
                extractNextSongs(relatedItems,index);
            }

        }else{
            //if not cached, extract the current item first, then queue the next songs.
            new YExtractor(confApp,confApp.isPremiumUser(),new YExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<YMedia> mediaList) {
                    String url = "";
                    for (YMedia media : mediaList) {
                        url = media.getUrl();
                    }
                    showBufferingText(ArtistActivity.this,ImageLoader.newStringBuilder("Buffering.. - ")
                            .append(mediaItems.get(position).getTitle())
                            .toString());
                    // url holds the last media URL, or "" when the list was empty.
                    mediaItems.get(position).setFastDl(true);
                    mediaItems.get(position).setTrackUrl(url);
                    mediaItems.get(position).setDownloadLinkFast(url);
                    playQueue(mediaItems,position);

                    //if not cached, extract next songs from random, related or sequential options.

                    if(AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Random")){
                        addRandomSongsToQueue(relatedItems,index);
                    }else if(AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Related")){
                        addRecommendationsToQueue(mediaItems.get(position));
                    }else if(AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Sequential")){
                        extractNextSongs(relatedItems,index);
                    }

                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    // On failure the item plays unchanged and no autoplay songs are queued.
                    showBufferingText(ArtistActivity.this,ImageLoader.newStringBuilder("Buffering.. - ")
                                    .append(mediaItems.get(position).getTitle())
                                    .toString());
                    playQueue(mediaItems, position);
                }

                @Override
                public void onStart(boolean isOnDevice) {
                    showBufferingText(ArtistActivity.this,ImageLoader.newStringBuilder("Buffering.. - ")
                                    .append(mediaItems.get(position).getTitle())
                                    .toString());
                }
            }).useDefaultLogin().Extract(mediaItems.get(position).getMediaId());
        }
    }

    /**
     * Draws up to 4 random indices in [0, size). Example: size 10 gives 4 draws from 0–9. A draw
     * is skipped when it equals pos, when the item is already in the service queue, or when that
     * queue is null or empty; each skip leaves its slot null. Draws may repeat. A null
     * playerService throws into the outer catch and nothing is queued.
     */
    public final void addRandomSongsToQueue(final ArrayList<MediaItem> mediaItems,int pos){
        try{
            int maxItems = 4;
            String[] songNamesArr = new String[maxItems];
            Random r = new Random();
            int Low = 0;
            int High = mediaItems.size();

            if(maxItems < mediaItems.size()){
                // With size > 4, exactly 4 draws are made. The else branch makes size draws; for
                // size 0 it makes none, so nextInt is never called with 0.
                for (int i = 0; i < maxItems; i++) {
                    //random number between 0 to items.size
                    int result = r.nextInt(High-Low)+Low;
                    //so the next item from list wont be the same with the current item
                    if(result != pos){
                        int finalIndex = result;
                        // indexOf relies on MediaItem.equals to find items already queued.
                        if(playerService.currentSongList() != null && playerService.currentSongList().size() > 0 && playerService.currentSongList().indexOf(mediaItems.get(result)) == -1){
                            //if item doesnt exist in current song list, just add it.
                            songNamesArr[i] = mediaItems.get(finalIndex).getTitle();
                        }else{
                            //so the item wont be duplicated.
                            if(currentItem.getMediaId().equalsIgnoreCase(mediaItems.get(result).getMediaId())){
                                // Shown only when the skipped draw has the current item's media
                                // id.
                                Toast.makeText(this,"Already added to queue..",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }else{
                for (int i = 0; i < mediaItems.size(); i++) {
                    //random number between 0 to items.size
                    int result = r.nextInt(High-Low)+Low;
                    //so the next item from list wont be the same with current item
                    if(result != pos){
                        int finalIndex = result;
                        if(playerService.currentSongList() != null && playerService.currentSongList().size() > 0 && playerService.currentSongList().indexOf(mediaItems.get(finalIndex)) == -1){
                            songNamesArr[i] = mediaItems.get(result).getTitle();
                        }else{
                            if(currentItem.getMediaId().equalsIgnoreCase(mediaItems.get(finalIndex).getMediaId())){
                                Toast.makeText(this,"Already added to queue..",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }


            new YMultiItemExtractor(ipResponse,new YMultiItemExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<MediaItem> itemList) {

                    for(MediaItem mediaItem : itemList){
                        new YExtractor(confApp,confApp.isPremiumUser(),new YExtractor.ExtractorListner() {
                            @Override
                            public void onExtractionDone(List<YMedia> mediaList) {
                                for (YMedia media : mediaList) {
                                    mediaItem.setFastDl(true);
                                    mediaItem.setTrackUrl(media.getUrl());
                                    mediaItem.setDownloadLinkFast(media.getUrl());
                                }
                                sendAddAudioBroadcast(ArtistActivity.this,mediaItem,false);
                            }

                            // Unlike extractNextSongs, an item whose extraction fails is not
                            // queued.
                            @Override
                            public void onExtractionGoesWrong(ExtractorException e) {
                            }

                            @Override
                            public void onStart(boolean isOnDevice) {

                            }
                        }).Extract(mediaItem.getMediaId());
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {

                }
            }).Extract(songNamesArr);
        }catch (Exception e){
        }
    }

    /**
     * Queues recommendations for parent's media id: the first 4 when more than 4 come back,
     * otherwise all. Example: 7 results give 4 titles; 3 give 3. A null parent, an empty body or a
     * failed request queues nothing.
     */
    public final void addRecommendationsToQueue(final MediaItem parent){
        if(parent != null){
            RequestAPI recommendService = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
            Call<SearchResponse> recommendCall = recommendService.getRecommendation(parent.getMediaId());
            recommendCall.enqueue(new Callback<SearchResponse>(){

                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if(response.body() != null && response.body().getResults().size() > 0){
                        // Items are marked fast-download before their titles go to the multi-item
                        // extractor.
                        if(response.body() != null && response.body().getResults().size() > 4){
                            //when more than 4 results are returned, take the first 4 items
                            ArrayList<MediaItem> copyItems = new ArrayList<>();
                            for(int i=0; i < 4; i++) {
                                MediaItem copiedItem = response.body().getResults().get(i);
                                copiedItem.setFastDl(true);
                                copyItems.add(copiedItem);
                            }
                            String[] songNamesArr = toTitles(ArtistActivity.this,copyItems);
                            new YMultiItemExtractor(ipResponse,new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<MediaItem> itemList) {

                                    for(MediaItem mediaItem : itemList){
                                        new YExtractor(confApp,confApp.isPremiumUser(),new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onExtractionDone(List<YMedia> mediaList) {
                                                for (YMedia media : mediaList) {
                                                    mediaItem.setFastDl(true);
                                                    mediaItem.setTrackUrl(media.getUrl());
                                                    mediaItem.setDownloadLinkFast(media.getUrl());
                                                }
                                                sendAddAudioBroadcast(ArtistActivity.this,mediaItem,false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {

                                            }

                                            @Override
                                            public void onStart(boolean isOnDevice) {

                                            }
                                        }).Extract(mediaItem.getMediaId());
                                    }
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {

                                }
                            }).Extract(songNamesArr);


                        }else if(response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0){
                            //otherwise take all of them
                            ArrayList<MediaItem> copyItems = new ArrayList<>();
                            // Results here number 1 to 4; every one is used.
                            for(int i=0; i < response.body().getResults().size(); i++) {
                                MediaItem copiedItem = response.body().getResults().get(i);
                                copiedItem.setFastDl(true);
                                copyItems.add(copiedItem);

                            }
                            String[] songNamesArr = toTitles(ArtistActivity.this,copyItems);
                            new YMultiItemExtractor(ipResponse,new YMultiItemExtractor.ExtractorListner() {
                                @Override
                                public void onExtractionDone(List<MediaItem> itemList) {

                                    for(MediaItem mediaItem : itemList){
                                        new YExtractor(confApp,confApp.isPremiumUser(),new YExtractor.ExtractorListner() {
                                            @Override
                                            public void onExtractionDone(List<YMedia> mediaList) {
                                                for(YMedia media : mediaList){
                                                    mediaItem.setFastDl(true);
                                                    mediaItem.setDownloadLinkFast(media.getUrl());
                                                    mediaItem.setTrackUrl(media.getUrl());
                                                }
                                                sendAddAudioBroadcast(ArtistActivity.this,mediaItem,false);
                                            }

                                            @Override
                                            public void onExtractionGoesWrong(ExtractorException e) {

                                            }

                                            @Override
                                            public void onStart(boolean isOnDevice) {

                                            }
                                        }).Extract(mediaItem.getMediaId());
                                    }
                                }

                                @Override
                                public void onExtractionGoesWrong(ExtractorException e) {

                                }
                            }).Extract(songNamesArr);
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
     * The result has the same length and order as items; null titles are copied as null.
     */
    public static String[] toTitles(ArtistActivity activity, List<MediaItem> items) {
        String[] itemTitles = new String[items.size()];
        for(int i = 0; i < items.size(); i++){
            MediaItem item = items.get(i);
            itemTitles[i] = item.getTitle();
        }
        return itemTitles;
    }

    /**
     * Static twin of setNowPlayingText, for use from the extractor callbacks.
     */
    public static void showBufferingText(ArtistActivity activity, String bufferingText){
        if(activity.nowPlayingText != null && bufferingText != null){
            activity.nowPlayingText.setText(bufferingText);
        }
    }


    /**
     * Adds the permission to neededPermissions whenever it is not granted. Returns false only when
     * it is missing and no rationale should be shown. Example: an already granted permission
     * returns true and adds nothing.
     */
    public boolean requestPermission(final List<String> neededPermissions, final String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }



}
