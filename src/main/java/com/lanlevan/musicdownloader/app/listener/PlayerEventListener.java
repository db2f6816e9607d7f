/*
 * Player event listener used by two screens: the player screen, or the library's mini-player when
 * built with the library constructor. Every callback checks library first, so the activity field,
 * which is null in the library case, is never used there.
 */
package com.lanlevan.musicdownloader.app.listener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/** Keeps the player screen in step with the player: state, song, play order. */
public class PlayerEventListener implements Player.EventListener {
    public final PlayerActivity activity;

    /** The library's mini-player, when the listener is the library's. */
    public LibraryActivity library;

    public PlayerEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public PlayerEventListener(LibraryActivity library) {
        // Leaves activity null, so the library branch must stay first in each callback.
        this.activity = null;
        this.library = library;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (library != null) {
            library.updatePlaybackState(state);
            return;
        }
        activity.updatePlaybackState(state);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        if (library != null) {
            // Reads the current state from the library's own player, because this callback passes
            // no state.
            library.updatePlaybackState(library.player.getPlaybackState());
            return;
        }
        activity.updatePlaybackState(activity.exoPlayer.getPlaybackState());
        // The queue list is redrawn in full so its rows follow the new song; it is skipped while
        // that list has not been created.
        if (activity.queueAdapter != null) {
            activity.queueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        if (library != null) {
            // Play-order changes matter only to the player screen's icon.
            return;
        }
        activity.updateShuffleIcon();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        if (library != null) {
            return;
        }
        activity.updateShuffleIcon();
    }
}
