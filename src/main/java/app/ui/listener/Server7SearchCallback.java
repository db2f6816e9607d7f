/*
 * Binds ServerSearchCallback to server 7: songs not yet in activity.server7Items are added, then
 * showServer7Results always runs, even when nothing came back.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** Server 7's answer, for its chip. */
public class Server7SearchCallback extends ServerSearchCallback {
    public Server7SearchCallback(SearchActivity activity) {
        super(activity);
    }

    @Override
    public List<MediaItem> items() {
        return activity.server7Items;
    }

    @Override
    public void showResults() {
        activity.showServer7Results();
    }
}
