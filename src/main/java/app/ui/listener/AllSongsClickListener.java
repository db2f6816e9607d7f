/*
 * Forwards the chip tap to activity.filterByCategory with "ALL_SONGS", the same route
 * PopularClickListener takes with its own name.
 */
package app.ui.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/** The All songs chip: every song of the artist. */
public class AllSongsClickListener implements View.OnClickListener {
    public final ArtistActivity activity;

    public AllSongsClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.filterByCategory("ALL_SONGS");
    }
}
