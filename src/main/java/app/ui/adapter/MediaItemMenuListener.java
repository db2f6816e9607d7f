/*
 * Acts on the option chosen from a downloads row popup: toggling the favorite, confirming a
 * delete, adding to a playlist, queueing playback by broadcast, or opening the lyrics screen. The
 * favorite passed in is the state read when the popup opened, so it decides the toast wording
 * after the toggle.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mp3downloader.musicdownloader.waptrick.android.R;

public class MediaItemMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final DownloadsAdapter adapter;
    public final MediaItem item;
    public final Favorite favorite;
    public final int position;

    public MediaItemMenuListener(DownloadsAdapter adapter, MediaItem item, Favorite favorite, int position) {
        this.adapter = adapter;
        this.item = item;
        this.favorite = favorite;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_favorite:
                AppConfigHelper.toggleFavorite(item);
                // favorite is the pre-toggle state, so non-null means the toggle just removed it.
                if (favorite != null) {
                    Toast.makeText(adapter.context, "Removed from favorite", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(adapter.context, "Added to favorite", Toast.LENGTH_SHORT).show();
                }
                // Rebinds every row so all rows show the new favorite state.
                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_delete:
                // Nothing is deleted here; only the Yes button's DeleteConfirmListener removes the
                // file and record.
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(adapter.context);
                builder.setMessage(R.string.text_delete_confirmation_downloads_item);
                builder.setPositiveButton("Yes", new DeleteConfirmListener(adapter, item));
                builder.setNegativeButton("Cancel", new CancelClickListener(adapter));
                builder.show();
                return true;
            case R.id.action_playlist:
                adapter.activity.showAddToPlaylistDialog(item);
                return true;
            case R.id.action_add_to_queue:
                // The action and both extra keys are plain strings that the receiving side must
                // match exactly, and the item travels under the same key as the action.
                Intent intent = new Intent("add_new_audio_mp3downloader_waptrick");
                intent.putExtra("add_new_audio_mp3downloader_waptrick", item);
                intent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
                adapter.context.sendBroadcast(intent);
                return true;

            case R.id.action_lyric:
                // When AppUtils allows it, the interstitial is requested before the lyric screen
                // starts; the launch goes ahead either way.
                if (AppUtils.shouldShowAd()) {
                    adapter.activity.showInterstitialAd();
                }
                Intent goDetail = new Intent(adapter.context, LyricActivity.class);
                goDetail.putExtra("mediaItem", item);
                goDetail.putExtra("keyword", item.getTitle());
                adapter.context.startActivity(goDetail);

                return true;
        }
        // Unhandled menu ids report false so the popup's default handling applies.
        return false;
    }
}
