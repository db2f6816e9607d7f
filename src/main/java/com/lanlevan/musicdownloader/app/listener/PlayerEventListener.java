package com.lanlevan.musicdownloader.app.listener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/** Keeps the player screen in step with the player: state, song, play order. */
public class PlayerEventListener implements Player.EventListener {
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        activity.updatePlaybackState(state);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        activity.updatePlaybackState(activity.exoPlayer.getPlaybackState());
        if (activity.queueAdapter != null) {
            activity.queueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        activity.updateShuffleIcon();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        activity.updateShuffleIcon();
    }
}
