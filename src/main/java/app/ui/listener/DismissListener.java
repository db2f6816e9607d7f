/*
 * notifyDataSetChanged rebinds every visible row of activity.songAdapter; the null check covers a
 * page where no song adapter has been created.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;

/** After the artist page's playlist sheet closes, its song rows are redrawn. */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final ArtistActivity activity;

    public DismissListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.songAdapter != null) {
            activity.songAdapter.notifyDataSetChanged();
        }
    }
}
