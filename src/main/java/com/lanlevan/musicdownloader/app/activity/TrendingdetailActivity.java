/*
 * Loads one country's trending songs with a single request and lists them. Until rows arrive,
 * noDataText shows a wait, empty or error message. Playback needs AudioPlayerService, which is
 * bound from onStart to onStop. A play tapped while unbound is parked in pendingList and
 * pendingIndex and replayed from onServiceConnected. Downloads first resolve the song through
 * YExtractor. An interstitial is preloaded under the same config flags as the trending grid and is
 * shown on demand.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.YExtractor;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.listener.NewPlaylistClickListener;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.PlaylistChooserAdapter;
import app.ui.adapter.TrendingSongAdapter;
import app.ui.listener.DownloadExtractorListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One country's trending songs (extra "trending_country"). A row plays through AudioPlayerService
 * under the mini-player, downloads, and its menu favourites, adds to a playlist or the queue.
 */
public class TrendingdetailActivity extends AppCompatActivity implements ServiceConnection {
    /**
     * This must come from the launching intent, because onCreate and loadTrending use it without a
     * null check.
     */
    public Country country;
    public ConfApp confApp;
    public InterstitialAd interstitialAd;
    public RecyclerView recyclerView;
    public TextView noDataText;
    public TextView songTitleText;
    public PlayerView playerView;
    public TrendingSongAdapter adapter;
    public AudioPlayerService playerService;
    /**
     * Holds a play request waiting for the service. It is non-null only between a play tapped
     * while unbound and the next onServiceConnected.
     */
    public ArrayList<MediaItem> pendingList;
    /**
     * The start position within pendingList. It is meaningful only while pendingList is non-null.
     */
    public int pendingIndex;
    /** The mini-player title follows the song; added on bind, removed on stop. */
    public Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
            songTitleText.setText(playerService.getTitleSongNowPlaying());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendingdetail);
        country = getIntent().getParcelableExtra("trending_country");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Trending in " + country.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        confApp = AppConfigHelper.getConfApp();
        // These are the same flags as TrendingActivity, but initAdmob is not called here.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialTrendingEnabled() && confApp.isAdTypeAdmob()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
            ImageLoader.loadInterstitial(interstitialAd);
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noDataText = findViewById(R.id.textViewNoData);
        // This text is shown until the request answers, then replaced by the empty message or
        // hidden.
        noDataText.setText("Please wait..");
        playerView = findViewById(R.id.playerView);
        songTitleText = findViewById(R.id.textViewSongTitle);
        songTitleText.setOnClickListener(view -> startActivity(new Intent(this, PlayerActivity.class)));
        loadTrending();
    }

    public void loadTrending() {
        // Each load creates a new service, and a repeated call replaces the adapter with the newer
        // reply.
        RequestAPI requestAPI = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
        requestAPI.getTrendingByCountry(country.getCode()).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // A missing body, such as an error status, becomes an empty list. The adapter is
                // still set and the empty message is shown.
                List<MediaItem> items = response.body() != null ? response.body().getResults() : new ArrayList<>();
                adapter = new TrendingSongAdapter(TrendingdetailActivity.this, items);
                recyclerView.setAdapter(adapter);
                if (items.isEmpty()) {
                    noDataText.setText("No data for now, try again later! \ud83d\ude25");
                } else {
                    // The text is hidden only when there is at least one row. The empty and
                    // failure cases leave it visible with the message.
                    noDataText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // No adapter is set on failure, so the list keeps whatever it showed before.
                noDataText.setText("No data for now, try again later! \ud83d\ude25");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        bindService(new Intent(this, AudioPlayerService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinding does not call onServiceDisconnected. So the listener is removed using the
        // reference kept from the connection, and that reference is then cleared by hand.
        unbindService(this);
        if (playerService != null) {
            playerService.getPlayer().removeListener(playerListener);
        }
        playerService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playerService = ((AudioPlayerService.MyBinder) service).getService();
        playerService.getPlayer().addListener(playerListener);
        // Replays a play that was tapped before the bind finished. The pending list is cleared
        // afterwards so a later reconnect does not replay it again.
        if (pendingList != null) {
            performAction(pendingList, pendingIndex, "play");
            pendingList = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        playerService = null;
    }

    /** A row's action: "play", "favorite", "add_to_playlist" or "add_to_queue". */
    public void performAction(ArrayList<MediaItem> items, int position, String action) {
        // The song is read before the action is checked, so position must lie within items for
        // every action.
        MediaItem item = items.get(position);
        // equalsIgnoreCase also matches "Play" or "PLAY". An unrecognised action does nothing
        // after the lookup above.
        if (action.equalsIgnoreCase("play")) {
            if (playerService == null) {
                // Played once the service is bound.
                pendingList = items;
                pendingIndex = position;
                return;
            }
            // The player returned by the service is attached to the view. The title shown comes
            // from the tapped item, not from the service.
            playerView.setPlayer(playerService.getplayerInstance(items, position, "trending"));
            playerView.setVisibility(View.VISIBLE);
            songTitleText.setText(item.getTitle());
        } else if (action.equalsIgnoreCase("favorite")) {
            // The toast is chosen by reading the favourite back after the toggle: present means it
            // was just added, and absent means it was just removed.
            AppConfigHelper.toggleFavorite(item);
            if (AppConfigHelper.getFavorite(item.getMediaId()) != null) {
                Toast.makeText(this, "Added to favorite", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Removed from favorite", Toast.LENGTH_SHORT).show();
            }
        } else if (action.equalsIgnoreCase("add_to_playlist")) {
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.layout_playlist_options_dialog);
            dialog.findViewById(R.id.btn_new_playlist).setOnClickListener(new NewPlaylistClickListener(this));
            RecyclerView playlistList = dialog.findViewById(R.id.recyclerView);
            playlistList.setLayoutManager(new LinearLayoutManager(this));
            // The sheet is built anew on each request, with the current playlists and the song
            // handed to the chooser adapter.
            playlistList.setAdapter(new PlaylistChooserAdapter(this, AppConfigHelper.getPlaylists(), item));
            dialog.show();
        } else if (action.equalsIgnoreCase("add_to_queue")) {
            // The item goes under a key equal to the action name, together with a flag asking the
            // receiver to show a toast.
            Intent intent = new Intent("add_new_audio_mp3downloader_waptrick");
            intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
            intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
            sendBroadcast(intent);
        }
    }

    /** Gets the song's direct URL, then hands the song to the download service (DownloadExtractorListener). */
    public void startDownload(final MediaItem item) {
        Toast.makeText(this, "Starting download: " + item.getTitle() + ".\nSee download progress on the notification.", Toast.LENGTH_LONG).show();
        // confApp is used without a null check, so the config must already be loaded. The
        // extractor reports back to DownloadExtractorListener with this activity and the item.
        new YExtractor(confApp, confApp.isPremiumUser(), new DownloadExtractorListener(this, item)).useDefaultLogin().Extract(item.getMediaId());
    }

    public void requestStoragePermission() {
        // The dialog cannot be dismissed by tapping outside it. OK requests both storage
        // permissions, and the reply arrives with request code 124.
        new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle("Enable file permission")
                .setMessage("We need grant to write downloaded files to the storage. Enable file permission?")
                .setPositiveButton("OK", (dialog, which) -> ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124))
                .setNegativeButton("No", (dialog, which) -> Toast.makeText(this,
                        "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show())
                .show();
    }

    public void showInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                ImageLoader.loadInterstitial(interstitialAd);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
