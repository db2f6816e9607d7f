/*
 * Binds ServerSearchCallback to server 3: new songs go into activity.server3Items, and
 * showServer3Results runs after every answer, whether it was full, empty or failed.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** Server 3's answer, for its chip. */
public class Server3SearchCallback extends ServerSearchCallback {
    public Server3SearchCallback(SearchActivity activity) {
        super(activity);
    }

    @Override
    public List<MediaItem> items() {
        return activity.server3Items;
    }

    @Override
    public void showResults() {
        activity.showServer3Results();
    }
}
