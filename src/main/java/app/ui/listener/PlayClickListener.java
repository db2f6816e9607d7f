package app.ui.listener;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

import java.util.ArrayList;

/** The artist page's play button: plays the songs in view from the first one. */
public class PlayClickListener implements View.OnClickListener {
    public final ArtistActivity activity;

    public PlayClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.songAdapter != null && activity.songAdapter.items.size() > 0) {
            activity.searchYoutubeForSong(new ArrayList<>(activity.songAdapter.items), 0, "play");
        } else {
            Toast.makeText(activity, "No songs to play!", Toast.LENGTH_SHORT).show();
        }
    }
}
