/*
 * Forwards the chip tap to activity.filterByCategory with "POPULARALL", the category name this
 * chip stands for.
 */
package app.ui.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/** The Popular chip: the artist's top songs. */
public class PopularClickListener implements View.OnClickListener {
    public final ArtistActivity activity;

    public PopularClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.filterByCategory("POPULARALL");
    }
}
