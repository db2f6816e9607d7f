/*
 * Runs the action picked from a player-screen row's song menu, taking its context and host
 * activity from the adapter. Lyric opens LyricActivity with the item and its title as keyword.
 * Playlist asks the host PlayerActivity to show its dialog. Favourite toggles the stored state and
 * picks its toast from the snapshot passed at construction. Add-to-queue broadcasts the item.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

/**
 * Popup-menu handler for a row in RecommendationAdapter. It returns true for each action it handles.
 */
public class RecommendationMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MediaItem item;
    /**
     * The favorite record read when the menu was built, or null if the song was not a favourite
     * then.
     */
    public final Favorite favorite;
    /**
     * Supplies the context for intents, toasts and broadcasts, and the PlayerActivity for the
     * playlist dialog.
     */
    public final RecommendationAdapter adapter;

    public RecommendationMenuListener(RecommendationAdapter adapter, MediaItem item, Favorite favorite) {
        this.adapter = adapter;
        this.item = item;
        this.favorite = favorite;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_lyric:
                Intent intent = new Intent(adapter.context, LyricActivity.class);
                intent.putExtra("mediaItem", item);
                // The title goes to the lyric screen as its search keyword, alongside the full
                // item.
                intent.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(intent);
                return true;

            case R.id.action_playlist:
                adapter.activity.showPlaylistDialog(item);
                return true;

            case R.id.action_favorite:
                // favorite was captured at bind time, so it holds the state before this toggle.
                // Non-null means the item was a favorite and is now removed.
                AppConfigHelper.toggleFavorite(item);

                if (favorite != null) {
                    Toast.makeText(adapter.context, "Removed from favorite", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(adapter.context, "Added to favorite", Toast.LENGTH_SHORT).show();
                }

                // All rows are rebound so that the next menu gets a fresh favorite snapshot.
                adapter.notifyDataSetChanged();
                return true;

            case R.id.action_add_to_queue:
                // The broadcast action and the item extra use the same string. A receiver must
                // register for that action to get the queued item.
                Intent addQueueIntent = new Intent("add_new_audio_mp3downloader_waptrick");
                addQueueIntent.putExtra("add_new_audio_mp3downloader_waptrick", item);
                // true asks the receiver to show its own toast.
                addQueueIntent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
                adapter.context.sendBroadcast(addQueueIntent);
                return true;
            default:
                // Returning false leaves menu ids not handled here to other handlers.
                return false;
        }
    }
}
