/*
 * Treats a tap on the back arrow like the system back button, by calling the activity's
 * onBackPressed.
 */
package app.ui.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/** The artist page's back arrow. */
public class BackClickListener implements View.OnClickListener {
    public final ArtistActivity activity;

    public BackClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
