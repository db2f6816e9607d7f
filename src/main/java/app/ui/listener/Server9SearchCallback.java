/*
 * Binds ServerSearchCallback to server 9: new songs from each answer go into
 * activity.server9Items, followed in every case by showServer9Results.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.util.List;

/** Server 9's answer, for its chip. */
public class Server9SearchCallback extends ServerSearchCallback {
    public Server9SearchCallback(SearchActivity activity) {
        super(activity);
    }

    @Override
    public List<MediaItem> items() {
        return activity.server9Items;
    }

    @Override
    public void showResults() {
        activity.showServer9Results();
    }
}
