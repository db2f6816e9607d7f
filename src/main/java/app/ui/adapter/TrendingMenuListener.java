/*
 * Handles the popup menu for a trending song. Lyrics opens LyricActivity, possibly after an
 * interstitial. Playlist, favorite and queue actions go to the activity's performAction with the
 * matching action string.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class TrendingMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MediaItem item;
    public final TrendingSongAdapter adapter;
    public final int position;

    public TrendingMenuListener(TrendingSongAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // This shallow copy and the position go together to performAction, so the position indexes
        // the list as it was displayed.
        ArrayList<MediaItem> mediaItems = new ArrayList<>(adapter.items);
        switch (menuItem.getItemId()) {
            case R.id.action_lyric:

                // Only the shared gate is checked here, with no configuration flags, before the
                // activity's showInterstitialAd runs.
                if (AppUtils.shouldShowAd()) {
                    adapter.activity.showInterstitialAd();
                }

                Intent intent = new Intent(adapter.context, LyricActivity.class);
                intent.putExtra("mediaItem", item);
                // The song title is used as the lyric search keyword.
                intent.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(intent);
                return true;

            case R.id.action_playlist:
                // The action string chooses what performAction does with the item at this
                // position.
                adapter.activity.performAction(mediaItems,position,"add_to_playlist");
                return true;

            case R.id.action_favorite:
                adapter.activity.performAction(mediaItems,position,"favorite");

                return true;

            case R.id.action_add_to_queue:
                adapter.activity.performAction(mediaItems,position,"add_to_queue");
                return true;

            default:
                // Returning false tells PopupMenu the item was not handled here.
                return false;
        }
    }
}
