/*
 * Binds the library's song rows and wires three controls on each row. Binding loads the thumbnail
 * with a failure drawable and sets the title and artist. It picks the download icon from whether a
 * Download record exists or the image URL contains "offline", and that same flag decides what the
 * download button does. A row tap plays a copy of the whole list from that row, and every play or
 * download is logged with the IP response read once in the constructor. The options popup is built
 * on each tap by showOptions, whose favourite toggle reloads the list when the current tab is
 * favorites.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Media rows for the library's tabs (item_mediaitem): a tap plays the list from the row, the
 * download button downloads the song, the options menu favourites it, adds it to a playlist or
 * the queue, or opens its lyric.
 */
public class MediaItemAdapter extends RecyclerView.Adapter<MediaItemAdapter.MediaViewHolder> {

    /**
     * The hosting LibraryActivity handles playback, downloads, permission requests, the playlist
     * dialog and the favorites reload.
     */
    public LibraryActivity activity;
    /**
     * Rows index this list directly, so whoever replaces or edits it must notify the adapter.
     */
    public List<MediaItem> items;
    /**
     * Fetched once at construction and reused for every play and download log.
     */
    public IpResponse ipResponse;

    public MediaItemAdapter(LibraryActivity activity, List<MediaItem> items) {
        this.activity = activity;
        this.items = items;
        this.ipResponse = AppConfigHelper.getIpResponse();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        MediaItem item = items.get(position);
        ImageLoader.loadThumbnail(item, AppConfigHelper.getThumbnailLoader(activity), R.drawable.musicicon_failed).apply(RequestOptions.centerCropTransform()).into(holder.thumbnail);
        ImageLoader.bindTitle(item, item.getTitle(), holder.titleView);
        Download download = ImageLoader.bindArtist(item, holder.artistView);
        // Example: an item with no Download record but an image URL containing "offline" still
        // counts as downloaded, shows the offline pin, and its button only toasts.
        boolean downloaded = download != null || item.getImageUrl().contains("offline");
        ImageLoader.setIcon(activity, downloaded ? R.drawable.ic_offline_pin_black_24dp : R.drawable.ic_file_download_black_24dp, holder.downloadButton);

        holder.itemView.setOnClickListener(view -> {
            // The activity gets a snapshot of the list, and position is the index this row had
            // when it was bound.
            activity.playSongs(new ArrayList<>(items), position);
            AppUtils.logPlay(ipResponse, item);
            Toast.makeText(activity, "Playing.. " + item.getTitle(), Toast.LENGTH_SHORT).show();
        });
        holder.downloadButton.setOnClickListener(view -> {
            // Permission is checked first. Without it the click only asks for permission, and the
            // user must tap again after granting.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestFilePermissions();
            } else if (downloaded) {
                Toast.makeText(activity, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            } else {
                activity.downloadSong(item);
                // Logged only when a download is actually started.
                AppUtils.logDownload(ipResponse, item);
            }
        });
        holder.moreButton.setOnClickListener(view -> showOptions(view, item));
    }

    /** The song's options; the favourite entry's title says what a tap will do. */
    public void showOptions(View view, MediaItem item) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.inflate(R.menu.song_options_menu);
        // Read when the menu opens and captured by the click handler, so the toast describes the
        // state before the toggle: true means the song was a favourite and is now removed.
        boolean favorite = AppConfigHelper.getFavorite(item.getMediaId()) != null;
        // getItem(0) depends on the favourite entry being first in song_options_menu.
        popupMenu.getMenu().getItem(0).setTitle(favorite ? R.string.remove_favorite : R.string.action_favorite);
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_favorite:
                    AppConfigHelper.toggleFavorite(item);
                    Toast.makeText(activity, favorite ? "Removed from favorite" : "Added to favorite", Toast.LENGTH_SHORT).show();
                    // On the favorites tab the list is reloaded so that a removed favourite drops
                    // out. Other tabs keep their rows as they are.
                    if (activity.currentTab.equalsIgnoreCase("favorites")) {
                        activity.loadFavorites();
                    }
                    return true;
                case R.id.action_playlist:
                    activity.showPlaylistOptions(item);
                    return true;
                case R.id.action_add_to_queue:
                    // The action and the item extra key are the same string. A receiver registered
                    // for this action reads the item under that key, and the boolean extra asks it
                    // to show a toast.
                    Intent addQueueIntent = new Intent("add_new_audio_mp3downloader_waptrick");
                    addQueueIntent.putExtra("add_new_audio_mp3downloader_waptrick", item);
                    addQueueIntent.putExtra("add_new_audio_mp3downloader_show_toast_waptrick", true);
                    activity.sendBroadcast(addQueueIntent);
                    return true;
                case R.id.action_lyric:
                    // The lyric screen gets the full item plus its title as the search keyword.
                    Intent intent = new Intent(activity, LyricActivity.class);
                    intent.putExtra("mediaItem", item);
                    intent.putExtra("keyword", item.getTitle());
                    activity.startActivity(intent);
                    return true;
                default:
                    // Ids not handled here return false, so the menu's default handling goes on.
                    return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the five item_mediaitem views, looked up once per inflated row and reused on every
     * bind.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadButton;
        public ImageView moreButton;
        public TextView titleView;
        public TextView artistView;

        public MediaViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageViewThumbnail);
            downloadButton = view.findViewById(R.id.iv_download);
            moreButton = view.findViewById(R.id.iv_more);
            titleView = view.findViewById(R.id.tv_title);
            artistView = view.findViewById(R.id.tv_artist);
        }
    }
}
