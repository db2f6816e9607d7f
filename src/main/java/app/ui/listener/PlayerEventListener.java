/*
 * Forwards player state changes to the activity this listener was built for. Each constructor sets
 * exactly one of activity and artistActivity, and every callback tests activity first.
 */
package app.ui.listener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/** Keeps a song list's mini-player in step with the player's state. */
public class PlayerEventListener implements Player.EventListener {
    public BrowseplaylistsongsActivity activity;
    public ArtistActivity artistActivity;

    public PlayerEventListener(BrowseplaylistsongsActivity activity) {
        this.activity = activity;
    }

    public PlayerEventListener(ArtistActivity artistActivity) {
        this.artistActivity = artistActivity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // A null activity means the ArtistActivity constructor was used, so artistActivity is the
        // one set.
        if (activity != null) {
            activity.updatePlaybackState(state);
        } else {
            artistActivity.updatePlaybackState(state);
        }
    }

    /** A move to the next song keeps the state, so the title is shown again here. */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Reads the current state from the chosen activity's player and reuses
        // onPlaybackStateChanged, so a transition refreshes the mini-player the same way a state
        // change does.
        onPlaybackStateChanged(activity != null ? activity.player.getPlaybackState() : artistActivity.player.getPlaybackState());
    }
}
