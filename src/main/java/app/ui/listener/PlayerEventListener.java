package app.ui.listener;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/** Keeps a song list's mini-player in step with the player's state. */
public class PlayerEventListener implements Player.EventListener {
    public BrowseplaylistsongsActivity activity;

    public PlayerEventListener(BrowseplaylistsongsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        activity.updatePlaybackState(state);
    }
}
