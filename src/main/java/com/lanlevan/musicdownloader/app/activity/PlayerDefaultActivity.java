/*
 * Shows the player's current queue under a mini-player while the screen is bound to
 * AudioPlayerService. The bind is made in onStart and dropped in onStop, so playerService is set
 * only while the screen is visible. onServiceConnected attaches the player to the view, shows the
 * current title, keeps that title updated on every song change, and builds the rows from a copy of
 * the service's song list. playQueue needs the service to be bound; startDownload does not.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;

import app.ui.adapter.PlayerAdapter;

/**
 * The player's queue as a plain list under the mini-player: a tap plays the queue from that row,
 * the row's icon downloads the song. The mini-player's title opens PlayerActivity.
 */
public class PlayerDefaultActivity extends AppCompatActivity implements ServiceConnection {
    /**
     * This is null until onServiceConnected and again after a disconnect. playQueue uses it
     * without a null check, so it may only run while the service is bound.
     */
    public AudioPlayerService playerService;
    public RecyclerView recyclerView;
    public PlayerView playerView;
    public TextView songTitleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_default);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        playerView = findViewById(R.id.playerView);
        songTitleText = findViewById(R.id.textViewSongTitle);
        songTitleText.setOnClickListener(view -> startActivity(new Intent(this, PlayerActivity.class)));
    }

    @Override
    public void onStart() {
        super.onStart();
        bindService(new Intent(this, AudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the bind in onStart, so each start and stop pair binds and unbinds exactly once.
        unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playerService = ((AudioPlayerService.MyBinder) service).getService();
        playerView.setPlayer(playerService.getPlayer());
        playerView.setVisibility(View.VISIBLE);
        songTitleText.setText(playerService.getTitleSongNowPlaying());
        playerService.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
                // The title is read back from the service rather than from the mediaItem argument,
                // so the text always matches what the service reports as now playing.
                songTitleText.setText(playerService.getTitleSongNowPlaying());
            }
        });
        // The service's list is copied, so later queue changes in the service do not alter the
        // rows shown here. The rows are rebuilt only on the next connection.
        recyclerView.setAdapter(new PlayerAdapter(this, new ArrayList<>(playerService.currentSongList())));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        playerService = null;
    }

    public void playQueue(ArrayList<MediaItem> list, int position) {
        // Replaces the player's queue with list, starting at position. There is no null check on
        // playerService.
        playerService.getplayerInstance(list, position, "player");
    }

    /** Hands the song to the download service. */
    public void startDownload(MediaItem item) {
        // The download is requested by broadcast rather than by a direct call, so whichever
        // receiver is registered for this action does the work. Nothing is reported back to this
        // screen.
        Intent intent = new Intent("start_download_file_mp3downloader_waptrick");
        intent.putExtra("media_item", item);
        sendBroadcast(intent);
    }
}
