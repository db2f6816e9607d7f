/*
 * Binds each MediaItem to a row showing its thumbnail, title, artist and download state. All row
 * actions go through act, which resolves the holder's current position and hands RadioActivity a
 * snapshot of the list. ImageLoader.bindArtist returns the item's Download record, if any, and
 * that one lookup at bind time decides both the icon and what the download icon does. The options
 * menu is built on each tap, so its favourite label reflects the state at the moment it opens.
 */
package com.lanlevan.musicdownloader.app.adapter;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Radio list's song rows. A tap plays the song; the download icon and the options menu
 * (favourite, add to playlist, add to queue) hand their action to RadioActivity.handleSongAction.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    public final RadioActivity activity;
    public List<MediaItem> mediaItems;

    public MediaAdapter(RadioActivity activity, List<MediaItem> mediaItems) {
        this.activity = activity;
        this.mediaItems = mediaItems;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        MediaItem item = mediaItems.get(position);
        // musicicon_failed is the fallback drawable passed to the thumbnail loader.
        ImageLoader.loadThumbnail(item, AppConfigHelper.getThumbnailLoader(activity), R.drawable.musicicon_failed)
                .into(holder.thumbnail);
        ImageLoader.bindTitle(item, item.getTitle(), holder.titleView);
        // The Download is looked up once per bind, so a download that finishes later changes the
        // icon only when the row is rebound.
        Download download = ImageLoader.bindArtist(item, holder.artistView);
        ImageLoader.setIcon(activity, download != null ? R.drawable.ic_offline_pin_black_24dp
                : R.drawable.ic_file_download_black_24dp, holder.downloadButton);

        // The listeners pass the holder rather than the bind-time position, because rows can move
        // after binding.
        holder.itemView.setOnClickListener(view -> act(holder, "play"));
        holder.downloadButton.setOnClickListener(view -> {
            // An already-downloaded row only shows a toast, and no second download is started.
            if (download != null) {
                Toast.makeText(activity, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            } else {
                act(holder, "download");
            }
        });
        holder.moreButton.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(activity, view);
            popupMenu.inflate(R.menu.song_options_menu);
            Menu menu = popupMenu.getMenu();
            // The first menu item takes its label from the favourite state at the moment the menu
            // opens.
            menu.getItem(0).setTitle(AppConfigHelper.getFavorite(item.getMediaId()) != null
                    ? R.string.remove_favorite : R.string.action_favorite);
            menu.findItem(R.id.action_lyric).setVisible(false);
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.action_favorite) {
                    act(holder, "favorite");
                } else if (menuItem.getItemId() == R.id.action_playlist) {
                    act(holder, "add_to_playlist");
                } else if (menuItem.getItemId() == R.id.action_add_to_queue) {
                    act(holder, "add_to_queue");
                } else {
                    // Any other menu id is left unhandled by returning false.
                    return false;
                }
                return true;
            });
            popupMenu.show();
        });
    }

    /** The row's song and action, on a copy of the list as it is now. */
    public void act(MediaViewHolder holder, String action) {
        // getAdapterPosition returns NO_POSITION while the row is being removed or before layout,
        // and such taps are dropped.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            activity.handleSongAction(new ArrayList<>(mediaItems), position, action);
        }
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    /**
     * Each view is looked up once when the row is created, so binding only has to set content.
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
