/*
 * Plays a tapped trending song through the activity's performAction with the "play" action. It
 * then logs the play and shows a toast with the title.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class TrendingPlayClickListener implements View.OnClickListener {
    public final TrendingSongAdapter adapter;
    public final int position;
    public final MediaItem item;

    public TrendingPlayClickListener(TrendingSongAdapter adapter, int position, MediaItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // This is a copy of the adapter list, so the activity works on the list as displayed at
        // tap time.
        ArrayList<MediaItem> mediaItems = new ArrayList<>(adapter.items);
        adapter.activity.performAction(mediaItems,position,"play");
        AppUtils.logPlay(adapter.ipResponse, item);
        Toast.makeText(adapter.context, "Playing.. " + item.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
