/*
 * Passes every playback state change straight to SearchActivity.updatePlaybackState. On a song
 * change, it replays the player's current state through the same method.
 */
package app.ui.listener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/** Keeps the search screen's mini-player in step with the player's state. */
public class SearchPlayerEventListener implements Player.EventListener {
    public final SearchActivity activity;

    public SearchPlayerEventListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        activity.updatePlaybackState(state);
    }

    /** A move to the next song keeps the state, so the title is shown again here. */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Reads activity.player at call time, so that field must be set before the player fires
        // this callback.
        activity.updatePlaybackState(activity.player.getPlaybackState());
    }
}
