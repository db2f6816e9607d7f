/*
 * Forwards the player's state events to MixedActivity.onPlaybackStateChanged. On a song change it
 * reads the current state from the activity's player field.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/** Keeps the mixed screen's mini-player in step with the player's state. */
public class PlayerEventListener implements Player.EventListener {
    /**
     * The activity's player field must be set before a song change arrives, because
     * onMediaItemTransition reads it.
     */
    public final MixedActivity activity;

    public PlayerEventListener(MixedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        activity.onPlaybackStateChanged(state);
    }

    /** A move to the next song keeps the state, so the title is shown again here. */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        activity.onPlaybackStateChanged(activity.player.getPlaybackState());
    }
}
