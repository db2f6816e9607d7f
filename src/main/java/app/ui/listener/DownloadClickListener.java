/*
 * Sends the artist page's current songs to BulkdownloaderActivity. This happens only when confApp
 * has main search on and songAdapter holds at least one song. Otherwise a toast tells which of the
 * two conditions failed.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;

import java.util.ArrayList;

/** The artist page's download icon: the songs in view go to the bulk downloader. */
public class DownloadClickListener implements View.OnClickListener {
    public final ArtistActivity activity;

    public DownloadClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null confApp counts as the feature being off.
        if (activity.confApp != null && activity.confApp.isMainSearch()) {
            if (activity.songAdapter != null && activity.songAdapter.getItemCount() > 0) {
                Intent intent = new Intent(activity, BulkdownloaderActivity.class);
                // Title-only songs, resolved by title like an explore playlist's.
                intent.putExtra("source_download", "explore_playlist");
                // Copied into an ArrayList because putParcelableArrayListExtra takes an ArrayList,
                // while items is declared as a List.
                intent.putParcelableArrayListExtra("media_list", new ArrayList<>(activity.songAdapter.items));
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "No data found.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "This feature currently is not available \u2639", Toast.LENGTH_SHORT).show();
        }
    }
}
