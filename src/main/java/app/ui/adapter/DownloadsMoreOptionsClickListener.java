/*
 * Builds the options popup for a downloaded song each time its button is tapped, reading the
 * favorite record afresh so the menu matches the current state. Clicks go to a
 * MediaItemMenuListener, which gets the adapter, the item, that favorite snapshot and the row
 * position.
 */
package app.ui.adapter;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

/**
 * Opens the song options popup for a downloaded row, with its delete entry shown.
 */
public class DownloadsMoreOptionsClickListener implements View.OnClickListener {

    public final DownloadsAdapter adapter;
    public final MediaItem item;
    public final int position;

    public DownloadsMoreOptionsClickListener(DownloadsAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.inflate(R.menu.song_options_menu);
        Menu menu = popupMenu.getMenu();
        // A null result means the song is not a favorite. The same value goes to the menu
        // listener, so that listener sees the state from when the menu opened.
        Favorite favorite = AppConfigHelper.getFavorite(item.getMediaId());
        // the first menu entry toggles the favorite state
        menu.getItem(0).setTitle(favorite != null ? R.string.remove_favorite : R.string.action_favorite);
        // The delete entry is made visible here, so it appears on downloaded rows.
        menu.findItem(R.id.action_delete).setVisible(true);
        popupMenu.setOnMenuItemClickListener(new MediaItemMenuListener(adapter, item, favorite, position));
        popupMenu.show();
    }
}
