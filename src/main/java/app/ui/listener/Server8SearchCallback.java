/*
 * Binds ServerSearchCallback to server 8: the base class adds unseen songs to
 * activity.server8Items and then calls showServer8Results after every response or failure.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** Server 8's answer, for its chip. */
public class Server8SearchCallback extends ServerSearchCallback {
    public Server8SearchCallback(SearchActivity activity) {
        super(activity);
    }

    @Override
    public List<MediaItem> items() {
        return activity.server8Items;
    }

    @Override
    public void showResults() {
        activity.showServer8Results();
    }
}
