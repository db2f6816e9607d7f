/*
 * Forwards the chip tap to the static ArtistActivity.showAlbums, passing the held activity and the
 * category name "ALBUMS".
 */
package app.ui.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/** The Albums chip: the artist's albums. */
public class AlbumsClickListener implements View.OnClickListener {
    public final ArtistActivity activity;

    public AlbumsClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArtistActivity.showAlbums(activity, "ALBUMS");
    }
}
