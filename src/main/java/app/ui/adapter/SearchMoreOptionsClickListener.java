/*
 * Shows the options popup for one search result and routes the chosen entry. Lyrics opens
 * LyricActivity directly, passing the item and its title. Playlist, favorite and queue go to
 * adapter.activity.handleItemAction as actions on a copy of the adapter's list at this row's
 * position. One instance listens both for the button tap and for the popup's item clicks, so it is
 * tied to a single row.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;

/**
 * The options button of a search result: a popup of the song's options; each, but the lyrics,
 * goes to the search screen as an action.
 */
public class SearchMoreOptionsClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final SearchResultAdapter adapter;
    public final MediaItem item;
    public final int position;

    public SearchMoreOptionsClickListener(SearchResultAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.inflate(R.menu.song_options_menu);
        // the first menu entry toggles the favorite state
        popupMenu.getMenu().getItem(0).setTitle(AppConfigHelper.getFavorite(item.getMediaId()) != null ? R.string.remove_favorite : R.string.action_favorite);
        // Registering this object routes the popup's clicks to onMenuItemClick below, which reads
        // the same item and position.
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Copied once per click, before the switch; the lyric branch does not use the copy.
        ArrayList<MediaItem> mediaItems = new ArrayList<>(adapter.items);
        switch (menuItem.getItemId()) {
            case R.id.action_lyric:
                Intent intent = new Intent(adapter.context, LyricActivity.class);
                intent.putExtra("mediaItem", item);
                // The title doubles as the lyric search keyword, so LyricActivity gets no separate
                // query.
                intent.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(intent);
                return true;
            case R.id.action_playlist:
                adapter.activity.handleItemAction(mediaItems, position, "add_to_playlist");
                return true;
            case R.id.action_favorite:
                adapter.activity.handleItemAction(mediaItems, position, "favorite");
                return true;
            case R.id.action_add_to_queue:
                adapter.activity.handleItemAction(mediaItems, position, "add_to_queue");
                return true;
            default:
                // An entry not listed here returns false, reporting the click as not handled.
                return false;
        }
    }
}
