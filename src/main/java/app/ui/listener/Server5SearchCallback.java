/*
 * Binds ServerSearchCallback to server 5: each answer's new songs join activity.server5Items, and
 * showServer5Results is called afterwards, including after empty answers and failures.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** Server 5's answer, for its chip. */
public class Server5SearchCallback extends ServerSearchCallback {
    public Server5SearchCallback(SearchActivity activity, String query) {
        super(activity);
    }

    @Override
    public List<MediaItem> items() {
        return activity.server5Items;
    }

    @Override
    public void showResults() {
        activity.showServer5Results();
    }
}
