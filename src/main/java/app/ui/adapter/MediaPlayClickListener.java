/*
 * Plays a tapped recommendation: it hands the adapter's whole list and the tapped position to the
 * activity, logs the play with the adapter's ipResponse, and shows a toast. The item's
 * fast-download flag chooses playSongAt over play.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.ArrayList;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class MediaPlayClickListener implements View.OnClickListener {
    public final MediaItem item;
    public final RecommendationAdapter adapter;
    /**
     * Fixed when the listener is created at bind time.
     */
    public final int position;

    public MediaPlayClickListener(RecommendationAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (item.isFastDl()) {
            // A fresh ArrayList is passed, so later changes to adapter.items do not alter the list
            // the activity received.
            adapter.activity.playSongAt(new ArrayList<MediaItem>(adapter.items), position);
        } else {
            adapter.activity.play(new ArrayList<MediaItem>(adapter.items), position);
        }
        AppUtils.logPlay(adapter.ipResponse, item);
        Toast.makeText(adapter.context, "Playing.. " + item.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
