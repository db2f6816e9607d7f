/*
 * Binds ServerSearchCallback to server 2: the base class adds new songs to activity.server2Items
 * and then calls showServer2Results, also after an empty answer or a failure.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** Server 2's answer, for its chip. */
public class Server2SearchCallback extends ServerSearchCallback {
    public Server2SearchCallback(SearchActivity activity) {
        super(activity);
    }

    @Override
    public List<MediaItem> items() {
        return activity.server2Items;
    }

    @Override
    public void showResults() {
        activity.showServer2Results();
    }
}
