/*
 * Runs a search screen that takes a query from the launching intent, fetches music results, lists
 * them per source chip, and lets the user play, download, favourite, queue or add items to
 * playlists. Each of nine sources keeps its results in its own list field. Server 1 is filled at
 * start, and the others load only when their chip is tapped. Playback goes through a bound
 * AudioPlayerService whose player is shown in a PlayerView, and play requests made before binding
 * finishes are parked and replayed on connect. Download outcomes arrive by broadcast, and every ad
 * decision reads the remote configuration held in appConfig.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.PlaylistChooserAdapter;
import app.ui.adapter.SearchResultAdapter;
import app.ui.listener.DownloadExtractorListener;
import app.ui.listener.NewPlaylistClickListener;
import app.ui.listener.PlayExtractorListener;
import app.ui.listener.PlaylistDialogDismissListener;
import app.ui.listener.SearchInterstitialAdListener;
import app.ui.listener.SearchPlayerEventListener;
import app.ui.listener.SearchQueryTextListener;
import app.ui.listener.SearchSuggestionListener;
import app.ui.listener.SearchSuggestionsCallback;
import app.ui.listener.Server1SearchListener;
import app.ui.listener.Server2SearchCallback;
import app.ui.listener.Server3SearchCallback;
import app.ui.listener.Server4SearchCallback;
import app.ui.listener.Server5SearchCallback;
import app.ui.listener.Server6SearchCallback;
import app.ui.listener.Server7SearchCallback;
import app.ui.listener.Server8SearchCallback;
import app.ui.listener.Server9SearchCallback;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsApi;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsResponse;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.ext.search.SearchExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The activity is itself the ServiceConnection, so bindPlaybackService passes this, and the
 * connect and disconnect callbacks below keep playerService, player and serviceBound current.
 */
public class SearchActivity extends AppCompatActivity implements ServiceConnection {
    // UI Components
    public Toolbar toolbar;
    /**
     * One RecyclerView is shared by all nine sources: each showServerNResults call builds a new
     * adapter for it rather than updating an existing one in place.
     */
    public RecyclerView resultsList;
    /**
     * Holds the adapter built by the most recent showServerNResults call, even when the country
     * check kept it from being attached to resultsList. The bulk download button, onResume and
     * notifyAdapterChanged all read this field.
     */
    public SearchResultAdapter resultsAdapter;
    /**
     * Doubles as a status line: it shows "Please wait.." while loading, then either the found-item
     * count for the chosen source or a no-data message.
     */
    public TextView noDataText;
    /**
     * Chip N selects source N. Click listeners are attached in onCreate only when a query was
     * supplied, and chips 2 to 9 are hidden by showServer1Results when main search is off.
     */
    public Chip chipServer1, chipServer2, chipServer3, chipServer4, chipServer5, chipServer6, chipServer7, chipServer8, chipServer9;
    public PlayerView playerView;
    public TextView songTitleText;
    public ImageView thumbnailImage;
    public ImageView bulkDownloadButton;
    public ImageView settingsButton;

    // Playback Components
    public SimpleExoPlayer player;
    /**
     * Set in onServiceConnected and cleared to null in onServiceDisconnected. updatePlayerUi and
     * updatePlaybackState dereference it without a null check, so they rely on the service being
     * bound.
     */
    public AudioPlayerService playerService;

    // Data Storage
    public List<MediaItem> server1Items = new ArrayList<>();
    /**
     * Each source list can be replaced, not just mutated: deduplication in showServerNResults and
     * the local-items path both assign a new list. Code that keeps an old reference will miss
     * later changes, so read the field again instead.
     */
    public List<MediaItem> server2Items = new ArrayList<>();
    public List<MediaItem> server3Items = new ArrayList<>();
    public List<MediaItem> server4Items = new ArrayList<>();
    public List<MediaItem> server5Items = new ArrayList<>();
    public List<MediaItem> server6Items = new ArrayList<>();
    public List<MediaItem> server7Items = new ArrayList<>();
    public List<MediaItem> server8Items = new ArrayList<>();
    public List<MediaItem> server9Items = new ArrayList<>();

    // State
    public String searchQuery = "";
    /**
     * Compared case-insensitively with "Server 1" to choose bulk and settings button visibility,
     * whether bulk download is allowed, and which mode string playQueue passes to the player
     * service.
     */
    public String selectedServer = "Server 1";
    /**
     * The item most recently sent to play by handleItemAction, which is always the last entry of
     * pendingQueue at that moment.
     */
    public MediaItem currentMedia;

    // Ads
    public AdView adView;
    /**
     * Built only on the AdMob banner path in onCreate, then loaded into adView.
     */
    public AdRequest adRequest;
    /**
     * Created only when interstitials are enabled for search. showInterstitialAd and
     * showInterstitialIfAdmob use it whenever the AdMob path is configured, which assumes that
     * creation happened.
     */
    public InterstitialAd interstitialAd;
    public Banner startAppBanner;

    // Dialogs
    public BottomSheetDialog playlistDialog;
    public RecyclerView playlistRecycler;
    public PlaylistChooserAdapter playlistAdapter;
    public MaterialAlertDialogBuilder dialogBuilder;
    /**
     * The item the playlist bottom sheet was opened for. It is set before the dialog shows so the
     * dialog's listeners can find it.
     */
    public MediaItem pendingPlaylistItem;

    // Search Suggestions
    public SearchView searchView;
    /**
     * Created with a null cursor. Each suggestion row maps its "itemName" column into
     * android.R.id.text1 of the simple list layout.
     */
    public SimpleCursorAdapter suggestionsAdapter;

    // Flags
    public boolean bulkDownloadRequested = false;
    /**
     * Becomes true on connect and false on disconnect. playQueue uses it to choose between playing
     * now and parking the request.
     */
    public boolean serviceBound = false;
    /**
     * Set with pendingQueue and pendingIndex when playQueue runs before the service connects.
     * onServiceConnected clears it and replays the request, but only when pendingQueue is
     * non-empty.
     */
    public boolean playbackPending = false;
    /**
     * Also used as the live play queue: handleItemAction appends every item it plays here and
     * passes this same list to playQueue.
     */
    public ArrayList<MediaItem> pendingQueue = new ArrayList<>();
    /**
     * Index into pendingQueue to start from when a parked play request is replayed.
     */
    public int pendingIndex = 0;
    /** Added to the service's player on connect and play, removed on pause. */
    public SearchPlayerEventListener playerListener = new SearchPlayerEventListener(this);

    // Configuration
    public String packageName = "emptypackageName";
    /**
     * Both defaults are replaced in onCreate from PackageManager. If that lookup throws,
     * appVersion becomes "0.0" and packageName keeps its default, and both values are then sent
     * with each search API request.
     */
    public String appVersion = "emptyappVersion";
    /**
     * Copied from appConfig in searchAllServers and passed to every SearchExtractor search, so it
     * stays empty until the first full search runs.
     */
    public String blockSource = "";
    /**
     * Remote configuration read once in onCreate. It may be null, which is why most ad checks test
     * it first.
     */
    public ConfApp appConfig;
    /**
     * Read once in onCreate. It may be null, and is then treated as "no location", which changes
     * track URL building, the country check and search logging.
     */
    public IpResponse ipResponse;

    // Download Receiver
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras may be missing. Each dialog branch requires both the item and the status
            // to be non-null before using them.
            MediaItem mediaItem = (MediaItem) intent.getParcelableExtra("media_item");
            String status = intent.getStringExtra("message_waptrick");
            
            // Refreshes the list first so any per-item download state the adapter shows is redrawn
            // whatever the outcome.
            RecyclerView.Adapter adapter = resultsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            AlertDialog.Builder resultDialog = new MaterialAlertDialogBuilder(SearchActivity.this);
            
            // The status is matched case-insensitively. "success_waptrick" gives a non-cancelable
            // success dialog plus a long toast, and "failed_waptrick" gives a retry dialog.
            if (status != null && mediaItem != null && status.equalsIgnoreCase("success_waptrick")) {
                resultDialog.setIcon(R.drawable.ic_check_black_24dp);
                resultDialog.setTitle("Download Success");
                resultDialog.setCancelable(false);
                resultDialog.setMessage(mediaItem.getTitle() + " downloaded successfully.");
                
                resultDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // After a success the OK button shows the secondary ad when AppUtils says
                        // an ad is due. Otherwise it asks for a rating until the "rating_options"
                        // flag is set, and after that falls back to the ad.
                        if (AppUtils.shouldShowAd()) {
                            showSecondaryAd();
                        } else if (!AppConfigHelper.getBooleanPref("rating_options")) {
                            AppConfigHelper.showRatingDialog(SearchActivity.this, appConfig);
                        } else {
                            showSecondaryAd();
                        }
                    }
                });
                
                // The Rate button goes straight to the rating page without the ad or rating checks
                // done by OK.
                resultDialog.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppConfigHelper.openRatingPage(SearchActivity.this, appConfig);
                    }
                });
                
                Toast.makeText(SearchActivity.this,
                        "Download is successful.\n" + mediaItem.getTitle(),
                        Toast.LENGTH_LONG).show();
                        
            } else if (status != null && mediaItem != null && status.equalsIgnoreCase("failed_waptrick")) {
                resultDialog.setIcon(R.drawable.ic_error_outline_black_24dp);
                resultDialog.setTitle("Download Failed");
                resultDialog.setMessage(mediaItem.getTitle());
                
                // Retrying calls startFastDownload again with the same item, which resolves a new
                // direct URL before broadcasting a new start request.
                resultDialog.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startFastDownload(mediaItem);
                    }
                });
                
                resultDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                
                Toast.makeText(SearchActivity.this,
                        "Download is failed. Try again until success, please!\n" + mediaItem.getTitle(),
                        Toast.LENGTH_LONG).show();
            }
            // show() runs for every received intent, including one whose status matches neither
            // branch, in which case the builder has no title or buttons set.
            resultDialog.show();
        }
    };

    static {
        // Runs once when the class is initialised. If the native library cannot be found,
        // loadLibrary throws UnsatisfiedLinkError and the class cannot be used at all.
        System.loadLibrary("realm-lib-sok");
    }

    /**
     * Binds the service's current player to the view and sets up the mini-player title and
     * thumbnail. Shuffle and repeat are reapplied from saved preferences on every call. Callers
     * are onResume and onServiceConnected, and both wrap this in a try because it reads
     * playerService and player directly.
     */
    public final void updatePlayerUi() {
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setPlayer(player);
        // The view is hidden when no player exists yet, but the code below still dereferences
        // player later in this method.
        if (player == null){
            playerView.setVisibility(View.GONE);
        }else {
            playerView.setVisibility(View.VISIBLE);

        }

        // Views are looked up again on each call, so songTitleText is only non-null after this
        // method has run once. setSongTitle and updatePlaybackState check it for null.
        songTitleText = (TextView) findViewById(R.id.textViewSongTitle);
        // Marquee scrolling only runs while the view is selected and single-line, which is why all
        // three calls are made together.
        songTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songTitleText.setSelected(true);
        songTitleText.setSingleLine(true);

        songTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });

        thumbnailImage = (ImageView) findViewById(R.id.iv_thumbnail_playnow);
        thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayer();
            }
        });

        setSongTitle(playerService.getTitleSongNowPlaying());
        // The thumbnail comes from the service's current list, indexed by the player's current
        // window. That index must be valid for the list, or get() throws and the catch leaves the
        // thumbnail unchanged.
        if (player != null && playerService.currentSongList() != null && playerService.currentSongList().size() > 0) {
            try {
                Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailImage);
            }catch (Exception e){

            }
        } else {
            // With no player or an empty list, a bundled music icon is shown in the same
            // circle-cropped style.
            try {
                Glide.with(this)
                        .load(R.drawable.iconmusic)
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailImage);
            }catch (Exception e){

            }
        }

        // The one listener, so calling this again adds nothing.
        player.addListener(playerListener);
        setSongTitle(playerService.getTitleSongNowPlaying());

        // Shuffle is stored as a boolean preference and applied directly.
        boolean isShuffleModeEnabled = AppConfigHelper.getBooleanPref("player_options_shuffle");
        player.setShuffleModeEnabled(isShuffleModeEnabled);

        // The repeat preference is passed straight to setRepeatMode, so it must hold a valid
        // Player repeat mode constant.
        int isRepeatMode = AppConfigHelper.getIntPref("player_options_repeat");
        player.setRepeatMode(isRepeatMode);
    }

    /**
     * Linear, case-insensitive search that returns the first matching index. For query "random"
     * and props {"Random","Related","Sequential"} it returns 0, and it returns -1 when nothing
     * matches. Each element of props must be non-null.
     */
    public static int indexOfIgnoreCase(String query, String[] props) {

        for (int i = 0; i < props.length; i++) {
            if (props[i].equalsIgnoreCase(query)) {
                return i;
            }
        }
        return -1;
    }

    
    /**
     * Shows a full-screen ad only when ads are on, the user is not premium and search
     * interstitials are enabled. On the AdMob path an ad that is not loaded yet triggers a reload,
     * and possibly a rating prompt, instead. STARTAPP shows its own ad, and UNITY and APPLOVIN
     * take no action.
     */
    public void showInterstitialAd() {

        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialSearchEnabled()) {
            if (appConfig.isAdTypeAdmobSecondActivity()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    showInterstitialIfAdmob();
                    if (AppUtils.shouldShowAd()){
                        AppConfigHelper.showRatingDialog(SearchActivity.this, appConfig);
                    }
                }
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                StartAppAd.showAd(SearchActivity.this);
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            }  else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }
        }
    }

    
    /**
     * Same gate as showInterstitialAd but skips AdMob entirely: only the STARTAPP type shows
     * anything.
     */
    public void showSecondaryAd() {
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialSearchEnabled()) {
            if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                StartAppAd.showAd(SearchActivity.this);
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            }  else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }
        }
    }

    
    /**
     * An interstitial may show first, depending on AppUtils. The playback state is then pushed to
     * the mini-player, which needs player to be non-null.
     */
    public void openPlayer() {
        if (AppUtils.shouldShowAd()) {
            showInterstitialAd();
        }
        startActivity(new Intent(this, PlayerActivity.class));
        updatePlaybackState(player.getPlaybackState());
    }

    //show dialog
    
    public void showSettingsDialog() {
        // Builds a dialog with two spinners, autoplay mode and audio quality. Choices are held in
        // one-element arrays so the anonymous listeners can change them. Nothing is saved until OK
        // is pressed.
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(SearchActivity.this);
        builder.setMessage("Settings");

        View customDialogLayout = SearchActivity.this.getLayoutInflater().inflate(R.layout.layout_settings_radioactivity, null);
        builder.setView(customDialogLayout);

        builder.setCancelable(true);
        builder.create();

        // These three strings are compared case-insensitively elsewhere: handleItemAction picks
        // the follow-up queueing strategy by matching them.
        final String[] options = {"Random", "Related", "Sequential"};
        final String[] selectedItem = {""};
        Spinner mySpinner = (Spinner) customDialogLayout.findViewById(R.id.spinner_autoplay_preferences);
        mySpinner.setAdapter(new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_spinner_dropdown_item, options));

        // With no saved preference the local choice defaults to "Sequential", which is also the
        // spinner's first-position-independent fallback. A saved value moves the spinner to its
        // index.
        if (AppConfigHelper.getStringPref("radio_autoplay_options") == null) {
            selectedItem[0] = "Sequential";
        } else {
            selectedItem[0] = AppConfigHelper.getStringPref("radio_autoplay_options");
            mySpinner.setSelection(indexOfIgnoreCase(selectedItem[0], options));
        }

        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem[0] = options[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /**
         *  Audio quality
         */
        final String[] items = {"Low", "High"};
        // Quality follows the same pattern: "Low" is used when nothing is saved, and a saved value
        // selects its spinner position.
        final String[] selectedAudioQuality = {""};
        Spinner spinnerAudioQuality = (Spinner) customDialogLayout.findViewById(R.id.spinner_audio_quality);
        spinnerAudioQuality.setAdapter(new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_spinner_dropdown_item, items));

        if (AppConfigHelper.getStringPref("audio_quality") == null) {
            selectedAudioQuality[0] = "Low";
        } else {
            selectedAudioQuality[0] = AppConfigHelper.getStringPref("audio_quality");
            spinnerAudioQuality.setSelection(indexOfIgnoreCase(selectedAudioQuality[0], items));
        }

        spinnerAudioQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAudioQuality[0] = items[i];
                LogUtils.log("Selected audio quality: " + selectedAudioQuality[0]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //add the button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The autoplay preference is still unset only on first use, so the first OK also
                // starts the initial search that onCreate postponed by showing this dialog. This
                // check must stay before the putStringPref call below, or the first search would
                // never run.
                if (AppConfigHelper.getStringPref("radio_autoplay_options") == null) {
                    if (appConfig != null && appConfig.isMainSearch()) {
                        searchAllServers(searchQuery);
                    } else {
                        // Outside main-search mode results come from local storage through
                        // AppConfigHelper. An empty result for the query falls back to items for
                        // "happy".
                        server1Items.clear();
                        server1Items = AppConfigHelper.getMediaItems(searchQuery);
                        if (server1Items.size() > 0) {

                        } else {
                            server1Items = AppConfigHelper.getMediaItems("happy");
                        }
                        showServer1Results();
                    }
                }
                // The autoplay mode is saved for everyone. Audio quality is saved only for premium
                // users, and the toast says which case applied.
                AppConfigHelper.putStringPref("radio_autoplay_options", selectedItem[0]);
                if (appConfig != null && appConfig.isPremiumUser()) {
                    AppConfigHelper.putStringPref("audio_quality", selectedAudioQuality[0]);
                    Toast.makeText(SearchActivity.this, "Saved.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SearchActivity.this, "Saved. But, audio quality setting was not saved. "
                            + "Because it is for Premium User only. Please upgrade to Premium User to change "
                            + "the audio quality setting.", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        //finally, show it
        builder.show();
    }


    
    /**
     * Resolves a direct media URL for the item, then broadcasts a start-download request carrying
     * the item. The broadcast is sent whether or not resolution succeeds, so the downloader
     * receives either the updated item or the original one.
     */
    public void startFastDownload(final MediaItem item) {
        Toast.makeText(SearchActivity.this, "Starting download: " + item.getTitle() +
                        ".\nSee download progress on the notification.",
                Toast.LENGTH_LONG).show();

        new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
            @Override
            public void onStart(boolean started) {

            }

            @Override
            public void onExtractionDone(List<YMedia> ytFiles) {
                // If several files come back the last URL wins. An empty list leaves url as "",
                // which is still written to the item.
                String url = "";
                for (YMedia file : ytFiles) {
                    url = file.getUrl();
                }   

                LogUtils.log("Success to get fast download.. : " + item.getTitle() + " - URL: " + url);

                // The same URL becomes both the fast download link and the track URL, and fastDl
                // marks the item as resolved.
                item.setDownloadLinkFast(url);
                item.setTrackUrl(url);
                item.setFastDl(true);

                Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
                intent.putExtra("media_item", item);
                sendBroadcast(intent);

            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                LogUtils.log("Failed to get fast download.. : " + item.getTitle() + " : " + e.getLocalizedMessage());
                Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
                intent.putExtra("media_item", item);
                sendBroadcast(intent);
            }
        }).useDefaultLogin()
                .Extract(item.getMediaId());
    }

    
    /**
     * Plays queue from index through the bound service. Server 1 and all other sources pass
     * different mode strings to getplayerInstance. When not yet bound, the request is stored and
     * replayed by onServiceConnected, which then calls back here with serviceBound true.
     */
    public void playQueue(final ArrayList<MediaItem> queue, final int index) {
        if (serviceBound) {
            playerView.setVisibility(View.VISIBLE);
            if (selectedServer.equalsIgnoreCase("Server 1")) {
                player = playerService.getplayerInstance(queue, index, "ysupport");
            } else {
                player = playerService.getplayerInstance(queue, index, "elsesupport");
            }
            playerView.setPlayer(player);

            // The listener is attached again each time a player is obtained, because onPause
            // removes it.
            player.addListener(playerListener);

            boolean isShuffleModeEnabled = AppConfigHelper.getBooleanPref("player_options_shuffle");
            player.setShuffleModeEnabled(isShuffleModeEnabled);

            int isRepeatMode = AppConfigHelper.getIntPref("player_options_repeat");
            player.setRepeatMode(isRepeatMode);

        } else {
            // Bind service if needed (don't start yet)
            bindPlaybackService();
            playbackPending = true;
            pendingQueue = queue;
            pendingIndex = index;
        }
    }

    
    /**
     * Mirrors player state in the mini-player. BUFFERING and READY update the title and reload the
     * thumbnail for the current window, IDLE shows a hint, and any other state, such as ENDED,
     * shows "Player stopped.". Every exception is swallowed, so a missing service or a bad index
     * just leaves the UI as it was.
     */
    public void updatePlaybackState(int playbackState) {

        try{
            if (playbackState == Player.STATE_BUFFERING) {
                songTitleText.setText("Buffering.. " + playerService.getTitleSongNowPlaying());
                Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailImage);
            } else if (playbackState == Player.STATE_READY) {
                setSongTitle(playerService.getTitleSongNowPlaying());

                Glide.with(this)
                        .load(playerService.currentSongList().get(player.getCurrentWindowIndex()).getImageUrl())
                        .placeholder(R.drawable.ic_musical_note).transform(new CircleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(100)).into(thumbnailImage);
            } else if (playbackState == Player.STATE_IDLE) {
                if (songTitleText != null) {
                    songTitleText.setText("Player is idle. Try to play a song!");
                }
            } else {
                if (songTitleText != null) {
                    songTitleText.setText("Player stopped.");
                }
            }
        }catch (Exception e){

        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up navigation behaves like the back button.
        onBackPressed();
        return true;
    }

    
    //show server 1 results
    public void showServer1Results() {
        // Deduplication through a LinkedHashSet keeps the first occurrence of each item in its
        // original order and relies on MediaItem equality. The count shown is taken after that
        // step. Unlike the other sources, this method is wrapped in a try that swallows any
        // exception.
        try {
            if (server1Items.size() > 0) {
                Set<MediaItem> set = new LinkedHashSet<>(server1Items);
                server1Items = new ArrayList<>(set);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Server 1: Found " + server1Items.size() + " items");
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            }

            // A new adapter is built over the deduplicated list every time, so later additions to
            // server1Items become visible only after this method runs again.
            resultsList.setNestedScrollingEnabled(true);
            resultsAdapter = new SearchResultAdapter(SearchActivity.this, server1Items, "Server 1");

            // When the stored location name matches one of the four listed countries, the new
            // adapter is not attached and the no-data message replaces the count. Without a
            // location the adapter is always attached.
            if (ipResponse != null && ipResponse.getName() != null) {
                if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                        || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                        || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
                } else {
                    resultsList.setAdapter(resultsAdapter);
                }
            } else {
                resultsList.setAdapter(resultsAdapter);
            }

            // Outside main-search mode only Server 1 has data, so the chips for sources 2 to 9 are
            // hidden. With appConfig null this line throws, and the catch below swallows it.
            if (!appConfig.isMainSearch()) {
                chipServer2.setVisibility(View.GONE);
                chipServer3.setVisibility(View.GONE);
                chipServer4.setVisibility(View.GONE);
                chipServer5.setVisibility(View.GONE);
                chipServer6.setVisibility(View.GONE);
                chipServer7.setVisibility(View.GONE);
                chipServer8.setVisibility(View.GONE);
                chipServer9.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    
    //show server 2 results
    public void showServer2Results() {
        // Same steps as the Server 1 version: deduplicate in order, report the count, then attach
        // a new adapter unless the location check applies. Unlike Server 1 this version has no
        // try, so callers that need protection wrap it themselves.
        if (server2Items.size() > 0) {
            Set<MediaItem> set = new LinkedHashSet<>(server2Items);
            server2Items = new ArrayList<>(set);

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 2: Found " + server2Items.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 2 \uD83D\uDE25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultAdapter(SearchActivity.this, server2Items, "Server 2");

        if (ipResponse != null && ipResponse.getName() != null) {
            if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                    || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                    || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    
    //show server 3 results
    public void showServer3Results() {
        // Deduplicates, counts and attaches exactly like the other source views, but over
        // server3Items.
        if (server3Items.size() > 0) {
            Set<MediaItem> set = new LinkedHashSet<>(server3Items);
            server3Items = new ArrayList<>(set);

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 3: Found " + server3Items.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 3 \uD83D\uDE25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultAdapter(SearchActivity.this, server3Items, "Server 3");

        if (ipResponse != null && ipResponse.getName() != null) {
            if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                    || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                    || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    
    //show server 4 results
    public void showServer4Results() {
        // Deduplicates, counts and attaches exactly like the other source views, but over
        // server4Items.
        if (server4Items.size() > 0) {
            Set<MediaItem> set = new LinkedHashSet<>(server4Items);
            server4Items = new ArrayList<>(set);

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 4: Found " + server4Items.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 4 \uD83D\uDE25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultAdapter(SearchActivity.this, server4Items, "Server 4");

        if (ipResponse != null && ipResponse.getName() != null) {
            if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                    || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                    || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    
    //show server 5 results
    public void showServer5Results() {
        // Deduplicates, counts and attaches exactly like the other source views, but over
        // server5Items.
        if (server5Items.size() > 0) {
            Set<MediaItem> set = new LinkedHashSet<>(server5Items);
            server5Items = new ArrayList<>(set);

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 5: Found " + server5Items.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 5 \uD83D\uDE25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultAdapter(SearchActivity.this, server5Items, "Server 5");

        if (ipResponse != null && ipResponse.getName() != null) {
            if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                    || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                    || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    
    //show server 6 results
    public void showServer6Results() {
        // Deduplicates, counts and attaches exactly like the other source views, but over
        // server6Items.
        if (server6Items.size() > 0) {
            Set<MediaItem> set = new LinkedHashSet<>(server6Items);
            server6Items = new ArrayList<>(set);

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 6: Found " + server6Items.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 6 \uD83D\uDE25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultAdapter(SearchActivity.this, server6Items, "Server 6");

        if (ipResponse != null && ipResponse.getName() != null) {
            if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                    || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                    || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 124 matches the code requestFilePermissions passes. A cancelled result
        // shows the permission prompt again, and any other code besides OK just shows a toast.
        if (requestCode == 124) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(SearchActivity.this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                requestFilePermissions();
            } else {
                Toast.makeText(SearchActivity.this,
                        "Please allow the files permission. Main features will not working properly.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        searchView = findViewById(R.id.searchView);
        String[] from = new String[] { "itemName" };
        int[] to = new int[] { android.R.id.text1 };

        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter requery when its cursor's content
        // changes. The cursor starts as null, so no suggestions show until one is supplied.
        suggestionsAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, from, to,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // Set the CursorAdapter to SearchView
        searchView.setSuggestionsAdapter(suggestionsAdapter);

        // Keeps the search field expanded, while clearFocus stops the keyboard from opening at
        // launch.
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();

        searchView.setOnSuggestionListener(new SearchSuggestionListener(this));

        // Implement SearchView event listeners and suggestion
        searchView.setOnQueryTextListener(new SearchQueryTextListener(this));

        resultsList = (RecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.textViewNoData);

        // Both values are loaded before any ad or search decision below, since those branches read
        // them.
        appConfig = AppConfigHelper.getConfApp();
        ipResponse = AppConfigHelper.getIpResponse();

        // Initialize Chips
        chipServer1 = findViewById(R.id.chip_server1);
        chipServer2 = findViewById(R.id.chip_server2);
        chipServer3 = findViewById(R.id.chip_server3);
        chipServer4 = findViewById(R.id.chip_server4);
        chipServer5 = findViewById(R.id.chip_server5);
        chipServer6 = findViewById(R.id.chip_server6);
        chipServer7 = findViewById(R.id.chip_server7);
        chipServer8 = findViewById(R.id.chip_server8);
        chipServer9 = findViewById(R.id.chip_server9);

        bulkDownloadButton = findViewById(R.id.iv_bulk_download);
        settingsButton = findViewById(R.id.iv_settings);

        //receive download broadcast
        try {
            // Registered here and again in onResume. Any failure, such as a receiver that is
            // already registered, is swallowed.
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            registerReceiver(downloadReceiver, intentFilter);
        } catch (Exception e) {

        }

        //new playback
        playerView = (PlayerView) findViewById(R.id.playerView);
        // The playlist sheet is built once and reused: showPlaylistDialog and the add_to_playlist
        // action only swap the adapter of playlistRecycler before showing it.
        playlistDialog = new BottomSheetDialog(SearchActivity.this);
        final View playlistCustomLayout = SearchActivity.this.getLayoutInflater().inflate(R.layout.layout_playlist_options_dialog, null);
        playlistDialog.setContentView(playlistCustomLayout);

        final Button btn_new_playlist = playlistCustomLayout.findViewById(R.id.btn_new_playlist);
        playlistRecycler = playlistCustomLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistRecycler.setLayoutManager(layoutManager);

        playlistDialog.setOnDismissListener(new PlaylistDialogDismissListener(this));

        btn_new_playlist.setOnClickListener(new NewPlaylistClickListener(this));

        //initialize ads
        adView = this.findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startAppBanner);

        // Ads are set up only for non-premium users with ads enabled. The SDK to initialise
        // depends on the configured ad type: AdMob, STARTAPP with the configured id or the bundled
        // one, and nothing for UNITY or APPLOVIN.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {

            if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                // Initialize Ads.
                AppConfigHelper.initAdmob(SearchActivity.this, getString(R.string.google_admob_app_id));
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {

                if (appConfig != null && appConfig.getAdSaId() != null) {
                    StartAppSDK.init(SearchActivity.this, appConfig.getAdSaId(), appConfig.getAdSaReturnEnabled());
                } else {
                    StartAppSDK.init(SearchActivity.this, getResources().getString(R.string.startapp_app_id), appConfig.getAdSaReturnEnabled());
                }

                // The STARTAPP splash ad stays on unless the config enables it.
                if(!appConfig.getAdSaSplashEnabled()) {
                    StartAppAd.disableSplash();
                }
            } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
            }  else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
            }


            // The banner slot shows the one network chosen by the config and hides the other view.
            // UNITY and APPLOVIN hide both banners.
            if (appConfig.isAdSearchEnabled()) {

                if (appConfig != null && appConfig.isAdTypeAdmobSecondActivity()) {
                    adView.setVisibility(View.VISIBLE);
                    startAppBanner.hideBanner();

                    // The helper returns the request used for the AdMob banner. It also receives
                    // the StartApp banner with GONE, presumably to hide it.
                    adRequest = ImageLoader.createAdRequest(startAppBanner, View.GONE);
                    adView.loadAd(adRequest);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                    startAppBanner.showBanner();
                    startAppBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }  else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                    startAppBanner.hideBanner();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }


            } else {
                //hide banner ads
                adView.setVisibility(View.GONE);
                startAppBanner.hideBanner();
                startAppBanner.setVisibility(View.GONE);
            }

            // The AdMob interstitial is created whenever search interstitials are enabled, even if
            // another ad type is configured. The listener class then handles its load and close
            // events.
            if (appConfig.isAdIntersialSearchEnabled()) {
                interstitialAd = new InterstitialAd(SearchActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
                ImageLoader.loadInterstitial(interstitialAd);
                interstitialAd.setAdListener(new SearchInterstitialAdListener(this));

                if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")) {
                } else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("UNITY")) {
                }  else if (appConfig != null && appConfig.getAdTypeSecondActivity() != null && appConfig.getAdTypeSecondActivity().equalsIgnoreCase("APPLOVIN")) {
                }


            }

        } else {
            adView.setVisibility(View.GONE);
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // A missing extra leaves searchQuery null. That skips chip wiring and the initial load
        // below, and shows "No query".
        searchQuery = intent.getStringExtra("query");

        try {
            //get version name
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version and package name are later sent as parameters with every search API
            // call.
            appVersion = pInfo.versionName;

            packageName = getPackageName();
        } catch (Exception e) {
            appVersion = "0.0";
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        resultsList.setHasFixedSize(true);
        LinearLayoutManager resultsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultsList.setLayoutManager(resultsLayoutManager);

        if (searchQuery != null) {
            // Every chip listener works the same way: it records the source, refreshes the two
            // toolbar buttons, checks the chip, then either fetches results when that source's
            // list is empty or shows the cached list. Exceptions are swallowed so a failed load
            // leaves the screen as it was.
            chipServer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 1";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer1.setChecked(true);
                    try {
                        if (server1Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "1");
                        } else {
                            showServer1Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            chipServer2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 2";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer2.setChecked(true);
                    try {
                        if (server2Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "2");
                        } else {
                            showServer2Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            chipServer3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 3";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer3.setChecked(true);
                    try {
                        if (server3Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "3");
                        } else {
                            showServer3Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            chipServer4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 4";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer4.setChecked(true);
                    try {
                        if (server4Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "4");
                        } else {
                            showServer4Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            chipServer5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 5";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer5.setChecked(true);
                    try {
                        if (server5Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "5");
                        } else {
                            showServer5Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            chipServer6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 6";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer6.setChecked(true);
                    try {
                        if (server6Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "6");
                        } else {
                            showServer6Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            chipServer7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 7";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer7.setChecked(true);
                    try {
                        if (server7Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "7");
                        } else {
                            showServer7Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            chipServer8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 8";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer8.setChecked(true);
                    try {
                        if (server8Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "8");
                        } else {
                            showServer8Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            chipServer9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedServer = "Server 9";
                    updateBulkButtonVisibility();
                    updateSettingsButtonVisibility();
                    chipServer9.setChecked(true);
                    try {
                        if (server9Items.size() <= 0) {
                            loadServerResults(SearchActivity.this, searchQuery, "9");
                        } else {
                            showServer9Results();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // false fills the search box without submitting, so the query listener does not start
            // a second search.
            searchView.setQuery(searchQuery, false);
            chipServer1.setChecked(true);

            // Initial data load
            if (appConfig != null && appConfig.isMainSearch()) {
                if (AppConfigHelper.getStringPref("radio_autoplay_options") != null) {
                    searchAllServers(searchQuery);
                } else {
                    showSettingsDialog();
                }
            } else {
                // Outside main-search mode results come from local storage through
                // AppConfigHelper, with "happy" as the fallback query when nothing matches.
                server1Items.clear();
                server1Items = AppConfigHelper.getMediaItems(searchQuery);
                if (server1Items.size() > 0) {

                } else {
                    server1Items = AppConfigHelper.getMediaItems("happy");
                }
                showServer1Results();
            }
        } else {
            try {
                Toast.makeText(SearchActivity.this, "No query", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }

        // Bulk download button click
        bulkDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bulk download needs main-search mode, a current adapter with items and Server 1
                // selected. It then sends a copy of server1Items to BulkdownloaderActivity and
                // sets the flag that makes onResume refresh the list.
                if (appConfig != null && appConfig.isMainSearch()) {
                    if (resultsAdapter != null && resultsAdapter.getItemCount() > 0) {
                        Intent intent = new Intent(SearchActivity.this, BulkdownloaderActivity.class);
                        if (selectedServer.equalsIgnoreCase("Server 1")) {
                            bulkDownloadRequested = true;
                            intent.putExtra("source_download", "trending");
                            intent.putParcelableArrayListExtra("media_list", new ArrayList<>(server1Items));
                            startActivity(intent);
                        } else {
                            Toast.makeText(SearchActivity.this,
                                    "Bulk downloader is not available for " + selectedServer + ".",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SearchActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, "This feature currently is not available ☹", Toast.LENGTH_SHORT).show();
                }
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsDialog();
            }
        });

        // Initial visibility update
        updateBulkButtonVisibility();
        updateSettingsButtonVisibility();
    }

    /**
     * Clears all nine source lists and searches only Server 1. The other sources refill lazily
     * through loadServerResults when their chip is tapped, because an empty list is what triggers
     * a load. If the extractor fails, the search API is used instead.
     */
    public final void searchAllServers(final String query) {
        noDataText.setText("Please wait..");
        // Set Server 1 as selected
        chipServer1.setChecked(true);

        server1Items.clear();
        server2Items.clear();
        server3Items.clear();
        server4Items.clear();
        server5Items.clear();
        server6Items.clear();
        server7Items.clear();
        server8Items.clear();
        server9Items.clear();

        // Needs appConfig to be non-null. The value is stored in the field so later per-chip
        // Server 1 searches pass the same block source.
        blockSource = appConfig.getBlockSource();

        new SearchExtractor(SearchActivity.this, new SearchExtractor.SearchListener() {
            @Override
            public void onStart(boolean started) {

            }

            @Override
            public void onExtractionDone(List<MediaItemModel> ytFiles) {
                // Every result gets a track URL built from the base address, the media id, the
                // encoded title and, when stored, the encoded location suffix.
                for (MediaItemModel file : ytFiles) {
                    // Example of the resulting URL: with mediaId "abc" and title "My Song" it is
                    // base + "api/trackUrl?mediaId=abc&title=" + encoded title, followed by the
                    // location suffix when ipResponse exists.
                    MediaItem item = new MediaItem(file.getArtist(), file.getImageUrl(),
                            file.getMediaId(), file.getTitle(),
                            JdkmdenJav.getApiBaseUrl() +
                                    "api/trackUrl?mediaId=" + file.getMediaId()
                                    + "&title=" + LyricExtractor.encodeValue(file.getTitle()) + (ipResponse != null ? ipResponse.getURLEncoded() : ""), file.isFastDl(), file.getDownloadLinkFast());
                    server1Items.add(item);
                }
                showServer1Results();
                // The search is logged only on the extractor path. The API fallback below does not
                // log it.
                logSearch(ipResponse, query);
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException e) {
                // Fall back to the search API
                RequestAPI apiInterface = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
                // The fallback sends the stored "uid" preference, the package name and the app
                // version with the query.
                apiInterface.getSearchFile(query, AppConfigHelper.getStringPref("uid"), packageName, appVersion).enqueue(new Callback<SearchResponse>() {
                    @Override
                    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                        if (response.body() != null) {
                            for (MediaItem item : response.body().getResults()) {
                                // With a location, the track URL is built through
                                // getTrackUrl(ipResponse), otherwise through the plain
                                // getTrackUrl(). Either way the item is flagged as fast and
                                // skipped if an equal item is already present.
                                if (ipResponse != null) {
                                    MediaItem mediaItem = new MediaItem(item.getArtist(), item.getImageUrl(),
                                            item.getMediaId(), item.getTitle(),
                                            item.getTrackUrl(ipResponse));
                                    mediaItem.setFastDl(true);
                                    if (!server1Items.contains(mediaItem)) {
                                        server1Items.add(mediaItem);
                                    }
                                } else {
                                    MediaItem mediaItem = new MediaItem(item.getArtist(), item.getImageUrl(),
                                            item.getMediaId(), item.getTitle(),
                                            item.getTrackUrl());
                                    mediaItem.setFastDl(true);
                                    if (!server1Items.contains(mediaItem)) {
                                        server1Items.add(mediaItem);
                                    }
                                }
                            }

                            // A response with an empty list shows a toast too, then the
                            // no-data text.
                            if (response.body().getResults().size() > 0) {
                                showServer1Results();
                            } else {
                                Toast.makeText(SearchActivity.this, "No data, try again!", Toast.LENGTH_SHORT).show();
                                showServer1Results();
                            }
                        } else {
                            try {
                                Toast.makeText(SearchActivity.this, "No data, try again!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {

                            }
                            // A null body still refreshes the view, so the user sees the no-data
                            // text rather than a stale "Please wait..".
                            showServer1Results();
                        }

                    }

                    @Override
                    public void onFailure(Call<SearchResponse> call, Throwable t) {
                        try {
                            Toast.makeText(SearchActivity.this, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                        try {
                            // Both the toast and the view refresh are guarded separately, so a
                            // failed toast cannot stop the refresh.
                            showServer1Results();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }).search(query, blockSource);
    }

    
    //destroy activity
    @Override
    public void onDestroy() {
        // Unregistering is wrapped because onPause normally has already removed the receiver, and
        // a second unregister throws IllegalArgumentException.
        super.onDestroy();

        // Download receiver
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }
    }

    
    //pause activity
    @Override
    public void onPause() {
        super.onPause();
        // The service is unbound on every pause and bound again in onResume and onStart. The
        // player listener is removed so a backgrounded activity stops getting playback callbacks.
        unbindService(this);
        if (player != null) {
            player.removeListener(playerListener);
        }

        // Download receiver
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }
    }

    
    //resume activity
    @Override
    public void onResume() {
        super.onResume();
        // Binding again on resume brings onServiceConnected back, which refreshes player and the
        // mini-player.
        bindPlaybackService();

        // Download receiver
        try {
            IntentFilter intentFilter = new IntentFilter("receive_download_file_mp3downloader_waptrick");
            registerReceiver(downloadReceiver, intentFilter);
        } catch (Exception e) {

        }

        // Refreshes the UI here only when both a service and a previous player are known.
        // Otherwise onServiceConnected does it once binding completes.
        if (playerService != null && player != null) {
            player = playerService.getPlayer();
            if (player != null) {
                // Update interface.
                try {
                    updatePlayerUi();
                } catch (Exception e) {
                    Toast.makeText(SearchActivity.this, "An error occured.", Toast.LENGTH_SHORT).show();
                }
            }

        }

        // After returning from the bulk downloader on Server 1, the list is redrawn so download
        // state changes made there are shown.
        if (selectedServer.equalsIgnoreCase("Server 1")) {
            if (resultsAdapter != null && resultsAdapter.getItemCount() > 0) {
                if (bulkDownloadRequested) {
                    if (resultsAdapter != null) {
                        resultsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a binder from AudioPlayerService works here, since the cast to its MyBinder type
        // fails for any other service.
        AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
        playerService = binder.getService();
        serviceBound = true;

        player = playerService.getPlayer();
        // Update interface.
        try {
            // Errors are swallowed because updatePlayerUi dereferences player, which can still be
            // null right after binding.
            updatePlayerUi();
        } catch (Exception e) {

        }
        // Replays a play request that arrived before binding finished. The flag is cleared first
        // so the replay cannot loop.
        if (playbackPending && pendingQueue.size() > 0) {
            playbackPending = false;
            playQueue(pendingQueue, pendingIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called only when the service process dies unexpectedly, not on unbindService. In that
        // case playback calls fall back to the binding path again.
        serviceBound = false;
        playerService = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both request a binding, so the service is created if needed before
        // the activity becomes visible.
        bindPlaybackService();
    }


    
    //show server 7 results
    public void showServer7Results() {
        // Deduplicates, counts and attaches exactly like the other source views, but over
        // server7Items.
        if (server7Items.size() > 0) {
            Set<MediaItem> set = new LinkedHashSet<>(server7Items);
            server7Items = new ArrayList<>(set);

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 7: Found " + server7Items.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 7 \uD83D\uDE25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultAdapter(SearchActivity.this, server7Items, "Server 7");

        if (ipResponse != null && ipResponse.getName() != null) {
            if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                    || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                    || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    
    //show server 8 results
    public void showServer8Results() {
        // Deduplicates, counts and attaches exactly like the other source views, but over
        // server8Items.
        if (server8Items.size() > 0) {
            Set<MediaItem> set = new LinkedHashSet<>(server8Items);
            server8Items = new ArrayList<>(set);

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 8: Found " + server8Items.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 8 \uD83D\uDE25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultAdapter(SearchActivity.this, server8Items, "Server 8");

        if (ipResponse != null && ipResponse.getName() != null) {
            if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                    || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                    || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    
    //show server 9 results
    public void showServer9Results() {
        // Deduplicates, counts and attaches exactly like the other source views, but over
        // server9Items.
        if (server9Items.size() > 0) {
            Set<MediaItem> set = new LinkedHashSet<>(server9Items);
            server9Items = new ArrayList<>(set);

            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Server 9: Found " + server9Items.size() + " items");
        } else {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("Currently, there is no data from server 9 \uD83D\uDE25. Try again, please.");
        }

        resultsList.setNestedScrollingEnabled(true);
        resultsAdapter = new SearchResultAdapter(SearchActivity.this, server9Items, "Server 9");

        if (ipResponse != null && ipResponse.getName() != null) {
            if (ipResponse.getName().equalsIgnoreCase("India") || ipResponse.getName().equalsIgnoreCase("Pakistan")
                    || ipResponse.getName().equalsIgnoreCase("Bangladesh")
                    || ipResponse.getName().equalsIgnoreCase("Sri Lanka")) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Currently, there is no data from server 1 \uD83D\uDE25. Try again, please.");
            } else {
                resultsList.setAdapter(resultsAdapter);
            }
        } else {
            resultsList.setAdapter(resultsAdapter);
        }
    }

    /**
     * Bulk download is offered only for Server 1, matching the check in the button's click
     * handler.
     */
    public final void updateBulkButtonVisibility() {
        if (selectedServer.equalsIgnoreCase("Server 1")) {
            bulkDownloadButton.setVisibility(View.VISIBLE);
        } else {
            bulkDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * The settings dialog, whose autoplay choice drives queue filling, is reachable only while
     * Server 1 is selected.
     */
    public final void updateSettingsButtonVisibility() {
        if (selectedServer.equalsIgnoreCase("Server 1")) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
        }
    }

    
    /**
     * Notifies whichever adapter was built last, even if the country check kept it from being
     * attached to the list.
     */
    public void notifyAdapterChanged() {
        if (resultsAdapter != null) {
            resultsAdapter.notifyDataSetChanged();
        }
    }

    // Reloads the AdMob interstitial
    public void showInterstitialIfAdmob() {
        // Reloads only under the same gate used to show interstitials, and only when AdMob is the
        // configured type.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdIntersialSearchEnabled()) {
            if (appConfig.isAdTypeAdmobSecondActivity()) {
                ImageLoader.loadInterstitial(interstitialAd);
            }
        }
    }

    
    /**
     * Asks for confirmation before the system permission prompt. OK collects the missing storage
     * permissions and requests them under code 124, and No only shows a toast.
     */
    public void requestFilePermissions() {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(SearchActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Enable file permission");
        builder.setMessage("We need grant to write downloaded files to the storage. Enable file permission?");

//add the button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                List<String> manifestPermissions = new ArrayList<>();
                List<String> responsePermissions = new ArrayList<>();

                // The helper adds the permission name to responsePermissions when it is missing.
                // The human-readable label list only records that something was missing.
                if (requestPermissionIfMissing(responsePermissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                    // Permission granted
                } else {
                    // ask
                    manifestPermissions.add("Read Files");
                }

                if (requestPermissionIfMissing(responsePermissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // Permission granted
                } else {
                    // ask
                    manifestPermissions.add("Write Files");
                }

                // Both lists grow together, so the request runs whenever at least one of the two
                // permissions is missing. When both are granted nothing happens.
                if (responsePermissions.size() > 0 && manifestPermissions.size() > 0) {
                    // request our files permission
                    ActivityCompat.requestPermissions(SearchActivity.this, responsePermissions.toArray(new String[responsePermissions.size()]), 124);
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(SearchActivity.this,
                        "Please allow the files permission. Main features will not working properly.",
                        Toast.LENGTH_SHORT).show();
            }
        });

//finally, show it
        builder.show();
    }

    // Collects a missing permission; returns false when it is missing
    public boolean requestPermissionIfMissing(List<String> permissions, String permission) {
        // Mutates the passed list as a side effect. Calling it twice for the same missing
        // permission adds that permission twice.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            return false;
        }
        return true;
    }

    /**
     * Turns the suggestions response into a flat string array by editing its JSON text rather than
     * walking the tree. Example: ["abc",["abc one","abc two"]] loses the text up to the second
     * "[", then every "]" and quote, leaving "abc one,abc two", which splits into two entries. A
     * suggestion that contains a comma is split into several entries. It is an inner class, so an
     * activity instance is needed to create it.
     */
    public class SearchSuggestionsDeserializer implements JsonDeserializer<SearchSuggestionsResponse> {
        @Override
        public SearchSuggestionsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String str = json.toString();
            // The lazy match removes the shortest run from a "[" to the next "[", which is the
            // outer bracket and the echoed query that comes before the inner array.
            str = str.replaceAll("\\[(.*?)\\[", "");
            str = str.replaceAll("]", "");
            str = str.replaceAll("\"", "");
            String[] data = str.split(",");
            SearchSuggestionsResponse response = new SearchSuggestionsResponse(data);
            return response;
        }
    }

    
    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The connection result arrives
     * later in onServiceConnected, not when this returns.
     */
    public final void bindPlaybackService() {
        
        try {
            Intent intent = new Intent(this, AudioPlayerService.class);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "An error occured while running a service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the query with the stored unique id, package name and version from ipResponse, and
     * ignores both the response and any failure. Nothing is sent when ipResponse is null.
     */
    public static void logSearch(IpResponse ipResponse, String query) {
        if (ipResponse != null) {
            RequestAPI apiInterface = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
            apiInterface.getLogsSearch(query, ipResponse.getUniqueId(), ipResponse.getPackageName(), ipResponse.getAppVersion())
                    .enqueue(new Callback<ResponseLogs>() {
                        @Override
                        public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {

                        }

                        @Override
                        public void onFailure(Call<ResponseLogs> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Resolves direct URLs for up to four items starting at current, which includes the current
     * item itself, and broadcasts each to the play queue without a toast. Example: current 8 in a
     * list of 10 covers indices 8 and 9. Broadcasts follow extraction completion order, which may
     * not be list order.
     */
    public final void prefetchSequentialItems(final ArrayList<MediaItem> items, int current) {
        for (int i = current; i < current + 4; i++) {
            if (i < items.size()) {
                final int position = i;
                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onStart(boolean started) {

                    }

                    @Override
                    public void onExtractionDone(List<YMedia> ytFiles) {
                        for (YMedia file : ytFiles) {
                            // Resolution overwrites the shared item in items, so the result list
                            // now holds the resolved URL too.
                            items.get(position).setFastDl(true);
                            items.get(position).setTrackUrl(file.getUrl());
                            items.get(position).setDownloadLinkFast(file.getUrl());
                        }
                        broadcastAddToQueue(SearchActivity.this, items.get(position), false);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        // A failed extraction still queues the item with whatever URL it already
                        // had.
                        broadcastAddToQueue(SearchActivity.this, items.get(position), false);
                    }
                }).Extract(items.get(i).getMediaId());
            }
        }
    }

    /**
     * Ignores null titles and calls made before updatePlayerUi has looked up the title view.
     */
    public final void setSongTitle(String title) {
        if (songTitleText != null && title != null) {
            songTitleText.setText(title);
        }
    }

    /**
     * The toast flag is always written explicitly, so the receiver sees false rather than a
     * missing extra.
     */
    public static void broadcastAddToQueue(SearchActivity activity, MediaItem item, boolean showToast) {
        Intent intent = new Intent("add_new_audio_mp3downloader_waptrick");
        intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
        if (showToast) {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
        } else {
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", false);
        }
        activity.sendBroadcast(intent);
    }

    /**
     * Builds a lenient Gson with the text-based suggestions deserializer, points Retrofit at the
     * base URL from resources, and requests suggestions with two fixed parameters plus the query.
     * The result is handled asynchronously by SearchSuggestionsCallback.
     */
    public static void fetchSearchSuggestions(final SearchActivity activity, String query) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(SearchSuggestionsResponse.class, activity.new SearchSuggestionsDeserializer());
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(activity.getString(R.string.suggestions_base_url));

        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        builder.addConverterFactory(converterFactory);

        Retrofit retrofit = builder.build();

        SearchSuggestionsApi searchSuggestionsApi = retrofit.create(SearchSuggestionsApi.class);

        Call<SearchSuggestionsResponse> call = searchSuggestionsApi.getSuggestions("firefox", "yt", query);
        call.enqueue(new SearchSuggestionsCallback(activity, query));
    }

    /**
     * Makes four random draws over items and resolves and queues each drawn index that differs
     * from current. Up to four items get added this way, and the same index can be drawn more than
     * once. Each random index must be valid, so items must be non-empty.
     */
    public final void playRandomItems(final ArrayList<MediaItem> items, int current) {
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            int rand = random.nextInt(items.size());
            if (rand != current) {// Avoid playing same track
                final int position = rand;
                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                    @Override
                    public void onStart(boolean started) {

                    }

                    @Override
                    public void onExtractionDone(List<YMedia> ytFiles) {
                        for (YMedia file : ytFiles) {
                            items.get(position).setFastDl(true);
                            items.get(position).setTrackUrl(file.getUrl());
                            items.get(position).setDownloadLinkFast(file.getUrl());
                        }
                        broadcastAddToQueue(SearchActivity.this, items.get(position), false);
                    }

                    @Override
                    public void onExtractionGoesWrong(ExtractorException e) {
                        broadcastAddToQueue(SearchActivity.this, items.get(position), false);
                    }
                }).Extract(items.get(rand).getMediaId());
            }
        }
    }

    /**
     * Records the item, then rebuilds the chooser adapter from the current Realm playlists so
     * newly created ones appear before the shared bottom sheet is shown.
     */
    public void showPlaylistDialog(MediaItem item) {
        pendingPlaylistItem = item;
        // Get playlists
        RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
        playlistAdapter = new PlaylistChooserAdapter(SearchActivity.this, playlists, item);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistDialog.show();
    }

    /**
     * Fetches recommendations for the item and, if any come back, queues them. With more than four
     * results only the first four are used, otherwise all are used, so exactly four results take
     * the second branch. Each item is resolved by title through YMultiItemExtractor, then by media
     * id through YExtractor, and then broadcast to the queue. API failures and multi-item
     * extraction failures are ignored.
     */
    public final void loadRecommendations(MediaItem item) {
        if (item != null) {
            RequestAPI apiInterface = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
            apiInterface.getRecommendation(item.getMediaId())
                    .enqueue(new Callback<SearchResponse>() {
                        @Override
                        public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                            if (response.body() != null && response.body().getResults().size() > 0) {
                                // first 4 items
                                if (response.body() != null && response.body().getResults().size() > 4) {
                                    ArrayList<MediaItem> items = new ArrayList<>();

                                    for (int c = 0; c < 4; c++) {
                                        MediaItem provided = response.body().getResults().get(c);
                                        provided.setFastDl(true);
                                        items.add(provided);
                                    }

                                    new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                                        @Override
                                        public void onExtractionDone(List<MediaItem> mediaItemList) {
                                            for (final MediaItem mediaItem : mediaItemList) {
                                                // Items whose track URL lacks the encoded location
                                                // suffix get it added before the per-item
                                                // resolution. getTrackUrl() must return non-null
                                                // here.
                                                if (ipResponse != null && !mediaItem.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                                    mediaItem.setFastDl(true);
                                                    mediaItem.setTrackUrl(mediaItem.getTrackUrl(ipResponse));
                                                }
                                                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                                    @Override
                                                    public void onStart(boolean started) {

                                                    }

                                                    @Override
                                                    public void onExtractionDone(List<YMedia> ytFiles) {
                                                        // A successful resolution replaces the track and
                                                        // fast download URLs. A failure still broadcasts the
                                                        // item with its location-adjusted URL.
                                                        for (YMedia file : ytFiles) {
                                                            mediaItem.setFastDl(true);
                                                            mediaItem.setTrackUrl(file.getUrl());
                                                            mediaItem.setDownloadLinkFast(file.getUrl());
                                                        }
                                                        broadcastAddToQueue(SearchActivity.this, mediaItem, false);
                                                    }

                                                    @Override
                                                    public void onExtractionGoesWrong(ExtractorException e) {
                                                        broadcastAddToQueue(SearchActivity.this, mediaItem, false);
                                                    }
                                                }).Extract(mediaItem.getMediaId());
                                            }
                                        }

                                        @Override
                                        public void onExtractionGoesWrong(ExtractorException e) {

                                        }
                                    }).Extract(toTitleArray(SearchActivity.this, items));
                                }
                                // get all items
                                else if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
                                    // The same pipeline as above, applied to every returned item
                                    // when there are four or fewer.
                                    ArrayList<MediaItem> items = new ArrayList<>();

                                    for (int c = 0; c < response.body().getResults().size(); c++) {
                                        MediaItem provided = response.body().getResults().get(c);
                                        provided.setFastDl(true);
                                        items.add(provided);
                                    }

                                    new YMultiItemExtractor(ipResponse, new YMultiItemExtractor.ExtractorListner() {
                                        @Override
                                        public void onExtractionDone(List<MediaItem> mediaItemList) {
                                            for (final MediaItem mediaItem : mediaItemList) {
                                                if (ipResponse != null && !mediaItem.getTrackUrl().contains(ipResponse.getURLEncoded())) {
                                                    mediaItem.setFastDl(true);
                                                    mediaItem.setTrackUrl(mediaItem.getTrackUrl(ipResponse));
                                                }
                                                new YExtractor(appConfig, appConfig.isPremiumUser(), new YExtractor.ExtractorListner() {
                                                    @Override
                                                    public void onStart(boolean started) {

                                                    }

                                                    @Override
                                                    public void onExtractionDone(List<YMedia> ytFiles) {
                                                        for (YMedia file : ytFiles) {
                                                            mediaItem.setFastDl(true);
                                                            mediaItem.setDownloadLinkFast(file.getUrl());
                                                            mediaItem.setTrackUrl(file.getUrl());
                                                        }
                                                        broadcastAddToQueue(SearchActivity.this, mediaItem, false);
                                                    }

                                                    @Override
                                                    public void onExtractionGoesWrong(ExtractorException e) {
                                                        broadcastAddToQueue(SearchActivity.this, mediaItem, false);
                                                    }
                                                }).Extract(mediaItem.getMediaId());
                                            }
                                        }

                                        @Override
                                        public void onExtractionGoesWrong(ExtractorException e) {

                                        }
                                    }).Extract(toTitleArray(SearchActivity.this, items));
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
     * Builds a title array in list order for the multi-item extractor. Every element must be a
     * MediaItem, otherwise the cast throws ClassCastException.
     */
    public static String[] toTitleArray(SearchActivity activity, List list) {
        String[] arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String title = ((MediaItem) list.get(i)).getTitle();
            arr[i] = title;
        }

        return arr;
    }

    
    /**
     * Dispatches a row action on items[position] by type, compared case-insensitively. Play
     * appends the item to pendingQueue and plays its last index. A locally downloaded item starts
     * at once and then fills the queue according to the saved autoplay mode. Any other item is
     * first resolved by PlayExtractorListener, which receives the queue and the original list and
     * position.
     */
    public void handleItemAction( ArrayList<MediaItem> items, int position, String type) {
        final MediaItem item = items.get(position);

        if (type.equalsIgnoreCase("play")) {
            pendingQueue.add(item);
            Toast.makeText(SearchActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
            ArrayList<MediaItem> queue = pendingQueue;
            // Holds the last index, not the size. Example: with two items already queued, adding a
            // third gives 2.
            int queueSize = queue.size() - 1;
            currentMedia = queue.get(queueSize);
            if (AppConfigHelper.getDownload(queue.get(queueSize).getMediaId()) != null) {
                setSongTitle("Buffering.. - " + queue.get(queueSize).getTitle());

                playQueue(queue, queueSize);

                // Random draws four random items, Related asks the API for recommendations, and
                // Sequential prefetches from the tapped position. No saved mode means no follow-up
                // queueing.
                if (AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Random")) {
                    playRandomItems(items, position);
                } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Related")) {
                    loadRecommendations(queue.get(queueSize));
                } else if (AppConfigHelper.getStringPref("radio_autoplay_options") != null && AppConfigHelper.getStringPref("radio_autoplay_options").equalsIgnoreCase("Sequential")) {
                    prefetchSequentialItems(items, position);
                }
            } else {
                //get direct url
                new YExtractor(appConfig, appConfig.isPremiumUser(), new PlayExtractorListener(SearchActivity.this, queue, queueSize, items, position)).useDefaultLogin()
                        .Extract(queue.get(queueSize).getMediaId());
            }
        } else if (type.equalsIgnoreCase("download")) {
            // Download resolves the direct URL before anything else, and DownloadExtractorListener
            // takes it from there.
            notifyAdapterChanged();
            //get direct url first
            new YExtractor(appConfig, appConfig.isPremiumUser(), new DownloadExtractorListener(SearchActivity.this, item)).useDefaultLogin()
                    .Extract(item.getMediaId());
        } else if (type.equalsIgnoreCase("favorite")) {
            // The toggle runs first, so the lookup afterwards reports the new state: non-null
            // means the item is now a favourite.
            AppConfigHelper.toggleFavorite(item);
            if (AppConfigHelper.getFavorite(item.getMediaId()) != null) {
                Toast.makeText(SearchActivity.this, "Added from favorite", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SearchActivity.this, "Removed to favorite", Toast.LENGTH_SHORT).show();
            }
            notifyAdapterChanged();
        } else if (type.equalsIgnoreCase("add_to_playlist")) {
            notifyAdapterChanged();
            pendingPlaylistItem = item;
            RealmResults<PlaylistPost> playlists = AppConfigHelper.getPlaylists();
            playlistAdapter = new PlaylistChooserAdapter(SearchActivity.this, playlists, item);
            playlistRecycler.setAdapter(playlistAdapter);
            playlistDialog.show();
        } else if (type.equalsIgnoreCase("add_to_queue")) {
            notifyAdapterChanged();
            // Same broadcast as broadcastAddToQueue with the toast flag set to true, since this
            // action comes straight from the user.
            final Intent intent = new Intent("add_new_audio_mp3downloader_waptrick");
            intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
            sendBroadcast(intent);
        }
    }

    /**
     * Static form of setSongTitle for callers that hold only the activity, with the same null
     * guards.
     */
    public static void setTitleText(SearchActivity activity, String title) {
        if (activity.songTitleText != null && title != null) {
            activity.songTitleText.setText(title);
        }
    }

    /**
     * Loads one source's results, or shows its cached list when that list is already non-empty. In
     * main-search mode Server 1 goes through SearchExtractor and the others through their own API
     * method and callback. Outside that mode the server argument is ignored and local results
     * always go to Server 1.
     */
    public static void loadServerResults(SearchActivity activity, String searchQuery, String server) {
        if (activity.appConfig != null && activity.appConfig.isMainSearch()) {
            activity.noDataText.setText("Please wait..");

            RequestAPI apiInterface = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
            if (server.equalsIgnoreCase("1")) {
                if (activity.server1Items.size() <= 0) {
                    new SearchExtractor(activity, new Server1SearchListener(activity, searchQuery)).search(searchQuery, activity.blockSource);
                } else {
                    activity.showServer1Results();
                }
            }
            else if (server.equalsIgnoreCase("2")) {
                if (activity.server2Items.size() <= 0) {
                    // The API method numbers do not follow the server numbers: 2 maps to
                    // getSearchFile2, 3 to 4, 4 to 6, 5 to 5, 6 to 9, 7 to 3, 8 to 7 and 9 to 8.
                    // Keep this mapping when editing.
                    apiInterface.getSearchFile2(searchQuery, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion).enqueue(new Server2SearchCallback(activity));
                } else {
                    activity.showServer2Results();
                }
            }
            else if (server.equalsIgnoreCase("3")) {
                if (activity.server3Items.size() <= 0) {
                    apiInterface.getSearchFile4(searchQuery, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion).enqueue(new Server3SearchCallback(activity));
                } else {
                    activity.showServer3Results();
                }
            }
            else if (server.equalsIgnoreCase("4")) {
                if (activity.server4Items.size() <= 0) {
                    apiInterface.getSearchFile6(searchQuery, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion).enqueue(new Server4SearchCallback(activity));
                } else {
                    activity.showServer4Results();
                }
            }
            else if (server.equalsIgnoreCase("5")) {
                if (activity.server5Items.size() <= 0) {
                    // Server 5 is the only API source whose callback also receives the query.
                    apiInterface.getSearchFile5(searchQuery, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion).enqueue(new Server5SearchCallback(activity, searchQuery));
                } else {
                    activity.showServer5Results();
                }
            }
            else if (server.equalsIgnoreCase("6")) {
                if (activity.server6Items.size() <= 0) {
                    apiInterface.getSearchFile9(searchQuery, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion).enqueue(new Server6SearchCallback(activity));
                } else {
                    activity.showServer6Results();
                }
            }
            else if (server.equalsIgnoreCase("7")) {
                if (activity.server7Items.size() <= 0) {
                    apiInterface.getSearchFile3(searchQuery, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion).enqueue(new Server7SearchCallback(activity));
                } else {
                    activity.showServer7Results();
                }
            }
            else if (server.equalsIgnoreCase("8")) {
                if (activity.server8Items.size() <= 0) {
                    apiInterface.getSearchFile7(searchQuery, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion).enqueue(new Server8SearchCallback(activity));
                } else {
                    activity.showServer8Results();
                }
            }

            else if (server.equalsIgnoreCase("9")) {
                if (activity.server9Items.size() <= 0) {
                    apiInterface.getSearchFile8(searchQuery, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion).enqueue(new Server9SearchCallback(activity));
                } else {
                    activity.showServer9Results();
                }
            }
        } else {
            // The local path is the same one used in onCreate and the settings dialog, including
            // the "happy" fallback when nothing matches.
            activity.server1Items.clear();
            activity.server1Items = AppConfigHelper.getMediaItems(searchQuery);
            if (activity.server1Items.size() > 0) {

            } else {
                activity.server1Items = AppConfigHelper.getMediaItems("happy");
            }
            activity.showServer1Results();
        }
    }


}
