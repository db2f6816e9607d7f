/*
 * Binds ServerSearchCallback to server 4: the base class fills activity.server4Items with songs it
 * does not already hold, then always calls showServer4Results.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** Server 4's answer, for its chip. */
public class Server4SearchCallback extends ServerSearchCallback {
    public Server4SearchCallback(SearchActivity activity) {
        super(activity);
    }

    @Override
    public List<MediaItem> items() {
        return activity.server4Items;
    }

    @Override
    public void showResults() {
        activity.showServer4Results();
    }
}
