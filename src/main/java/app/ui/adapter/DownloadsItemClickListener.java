/*
 * Handles a tap on a downloaded row. It hands the activity a copy of the adapter's whole list and
 * the row's position to play, logs the play with the adapter's IP response, then toasts the title.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;

import java.util.ArrayList;

/**
 * Plays the downloaded songs from the tapped row, then records the play and shows a toast.
 */
public class DownloadsItemClickListener implements View.OnClickListener {

    public final DownloadsAdapter adapter;
    public final MediaItem item;
    public final int position;

    public DownloadsItemClickListener(DownloadsAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The copy means later edits to adapter.items do not change the list the player was given,
        // and position indexes into that copy from its start.
        adapter.activity.play(new ArrayList<>(adapter.items), position);
        AppUtils.logPlay(adapter.ipResponse, item);
        Toast.makeText(adapter.context, "Playing.. " + item.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
