/*
 * Binds ServerSearchCallback to server 6: new songs are added to activity.server6Items, and
 * showServer6Results runs once per answer or failure.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** Server 6's answer, for its chip. */
public class Server6SearchCallback extends ServerSearchCallback {
    public Server6SearchCallback(SearchActivity activity) {
        super(activity);
    }

    @Override
    public List<MediaItem> items() {
        return activity.server6Items;
    }

    @Override
    public void showResults() {
        activity.showServer6Results();
    }
}
