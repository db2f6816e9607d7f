/*
 * Opens the options popup for a trending song row and titles its first entry from the item's
 * current favorite state. It hands the chosen item to a TrendingMenuListener.
 */
package app.ui.adapter;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

public class ItemOptionsClickListener implements View.OnClickListener {

    public final TrendingSongAdapter adapter;
    public final MediaItem item;
    public final int position;

    public ItemOptionsClickListener(TrendingSongAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A new popup is built on every click, so the favorite title reflects the stored state at
        // that moment.
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.inflate(R.menu.song_options_menu);
        Menu menu = popupMenu.getMenu();
        // the first menu entry toggles the favorite state
        if (AppConfigHelper.getFavorite(item.getMediaId()) != null) {
            menu.getItem(0).setTitle(R.string.remove_favorite);
        } else {
            menu.getItem(0).setTitle(R.string.action_favorite);
        }
        // The listener gets the adapter, item and row position, but not the favorite looked up
        // above.
        popupMenu.setOnMenuItemClickListener(new TrendingMenuListener(adapter, item, position));
        popupMenu.show();
    }
}
