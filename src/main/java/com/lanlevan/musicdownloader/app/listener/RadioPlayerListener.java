/*
 * Forwards ExoPlayer events to RadioActivity.onPlayerStateChanged, which refreshes the
 * mini-player, and sends both a state change and a move to another queue item there.
 */
package com.lanlevan.musicdownloader.app.listener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;

/** Keeps the Radio screen's mini-player title, art and play button in step with the player. */
public class RadioPlayerListener implements Player.EventListener {
    public final RadioActivity activity;

    public RadioPlayerListener(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        activity.onPlayerStateChanged(state);
    }

    /** A move to the next song keeps the state, so the title is shown again here. */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // The transition callback carries no state, so the current one is read from the screen's
        // player.
        activity.onPlayerStateChanged(activity.player.getPlaybackState());
    }
}
