package app.ui.listener;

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
}
