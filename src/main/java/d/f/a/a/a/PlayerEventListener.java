package d.f.a.a.a;

import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;

/** Keeps the mixed screen's mini-player in step with the player's state. */
public class PlayerEventListener implements Player.EventListener {
    public final MixedActivity activity;

    public PlayerEventListener(MixedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        activity.onPlaybackStateChanged(state);
    }
}
