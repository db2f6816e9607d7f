/*
 * Shows the stored downloads and plays them on request. refreshDownloads rebuilds the list and the
 * adapter from AppConfigHelper's records. play hands a song list and a start index to
 * AudioPlayerService; if needed it binds the service first and keeps the request pending until
 * onServiceConnected replays it. The binding is released in onDestroy only if the service has
 * connected. Adapters and dialogs call back into play, showAddToPlaylistDialog and
 * showInterstitialAd.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.listener.NewPlaylistClickListener;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.mp3downloader.musicdownloader.waptrick.android.R;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.DownloadsAdapter;
import app.ui.adapter.PlaylistChooserAdapter;

/**
 * The downloaded songs, the latest first. A tap plays them through AudioPlayerService, bound on
 * the first play; the row menu handles favourite, playlist, queue, lyrics and delete.
 */
public class DownloadsActivity extends AppCompatActivity {

    public ConfApp confApp;
    public RecyclerView recyclerView;
    public TextView noDataText;
    public DownloadsAdapter adapter;
    /**
     * Owned by this activity and reused across refreshes; each new adapter receives this same
     * list.
     */
    public List<MediaItem> items = new ArrayList<>();
    public AudioPlayerService playerService;
    /**
     * A play request made before the service connected. Only the latest one is kept, along with
     * pendingIndex.
     */
    public ArrayList<MediaItem> pendingList;
    public int pendingIndex;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the binder that AudioPlayerService returns when bound locally.
            playerService = ((AudioPlayerService.MyBinder) service).getService();
            // Replays the request that caused the bind, then clears it so that a later reconnect
            // does not restart playback.
            if (pendingList != null) {
                play(pendingList, pendingIndex);
                pendingList = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The next play call will bind again.
            playerService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        confApp = AppConfigHelper.getConfApp();
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshDownloads();
    }

    @Override
    protected void onDestroy() {
        // unbindService is called only once the connection has been made.
        if (playerService != null) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    public void refreshDownloads() {
        // Cleared and refilled in place, then wrapped in a new adapter, so the screen always
        // reflects the current records.
        items.clear();
        for (Download download : AppConfigHelper.getDownloads()) {
            items.add(download.getMediaItem());
        }
        adapter = new DownloadsAdapter(this, items);
        recyclerView.setAdapter(adapter);
        noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void play(ArrayList<MediaItem> songs, int index) {
        if (playerService != null) {
            playerService.getplayerInstance(songs, index, "elsesupport");
        } else {
            // Until the service connects, each further tap overwrites the pending request and
            // calls bindService again.
            pendingList = songs;
            pendingIndex = index;
            bindService(new Intent(this, AudioPlayerService.class), connection, BIND_AUTO_CREATE);
        }
    }

    public void showAddToPlaylistDialog(MediaItem item) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.layout_playlist_options_dialog);
        // The new-playlist button is handled by NewPlaylistClickListener, with this activity as
        // its context.
        dialog.findViewById(R.id.btn_new_playlist).setOnClickListener(new NewPlaylistClickListener(this));
        RecyclerView playlistList = dialog.findViewById(R.id.recyclerView);
        playlistList.setLayoutManager(new LinearLayoutManager(this));
        // Lists each existing playlist; the chooser adapter receives the item to add to the chosen
        // one.
        playlistList.setAdapter(new PlaylistChooserAdapter(this, AppConfigHelper.getPlaylists(), item));
        dialog.show();
    }

    public void showInterstitialAd() {
        // Uses StartAppAd with no ad-type check, gated by the library interstitial flag.
        if (confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser() && confApp.isAdIntersialLibraryEnabled()) {
            StartAppAd.showAd(this);
        }
    }
}
