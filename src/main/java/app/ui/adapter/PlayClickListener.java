/*
 * Handles a row tap in the player list by playing the whole list from the tapped position, logging
 * the play and showing a toast.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class PlayClickListener implements View.OnClickListener {

    public final PlayerAdapter adapter;
    public final int position;
    public final MediaItem item;

    public PlayClickListener(PlayerAdapter playerAdapter, int position, MediaItem item) {
        this.adapter = playerAdapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The copy keeps the queue from changing when the adapter's list is later modified.
        adapter.activity.playQueue(new ArrayList<>(adapter.items), position);

        AppUtils.logPlay(adapter.ipResponse, item);

        Toast.makeText(adapter.context, new StringBuilder("Playing.. ").append(item.getTitle()).toString(), Toast.LENGTH_SHORT).show();
    }
}
