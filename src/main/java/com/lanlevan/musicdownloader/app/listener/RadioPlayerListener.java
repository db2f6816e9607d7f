package com.lanlevan.musicdownloader.app.listener;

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
}
