/*
 * Opens the options popup for a recommendation row and titles its first entry by whether the item
 * is a favorite. It passes that same favorite lookup on to the RecommendationMenuListener.
 */
package app.ui.adapter;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

public class MoreOptionsClickListener implements View.OnClickListener {

    public final RecommendationAdapter adapter;
    public final MediaItem item;

    public MoreOptionsClickListener(RecommendationAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A fresh popup is built on each click, anchored on the tapped button.
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.inflate(R.menu.song_options_menu);
        Menu menu = popupMenu.getMenu();
        // Looked up once per click and shared with the menu listener, so both see the state at the
        // moment the popup opened.
        Favorite favorite = AppConfigHelper.getFavorite(item.getMediaId());
        // the first menu entry toggles the favorite state
        if (favorite != null) {
            menu.getItem(0).setTitle(R.string.remove_favorite);
        } else {
            menu.getItem(0).setTitle(R.string.action_favorite);
        }
        popupMenu.setOnMenuItemClickListener(new RecommendationMenuListener(adapter, item, favorite));
        popupMenu.show();
    }
}
