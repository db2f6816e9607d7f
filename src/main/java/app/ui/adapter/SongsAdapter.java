/*
 * Binds MediaItem rows and turns each row's three touch targets into actions. Every action passes
 * through onAction with a fresh copy of mediaItems and the bound position, and permission requests
 * go through requestPermission. These two methods are the hooks a subclass overrides to send
 * actions elsewhere; here they forward to BrowseplaylistsongsActivity.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of a playlist, chart, album or notification mix (item_mediaitem rows). A tap plays the
 * song, the download icon downloads it (or asks for the storage permission), and the options menu
 * favourites it, adds it to a playlist or to the queue; each goes to the activity as an action on a
 * copy of the list.
 */
public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.SongHolder> {
    public BrowseplaylistsongsActivity activity;
    public List<MediaItem> mediaItems;

    public SongsAdapter(BrowseplaylistsongsActivity activity, List<MediaItem> mediaItems, NotificationItem notificationItem) {
        this.activity = activity;
        // The list is kept by reference, not copied, so the caller's later changes show on the
        // next bind.
        this.mediaItems = mediaItems;
    }

    /** "play", "download", "favorite", "add_to_playlist" or "add_to_queue" on the song at position. */
    public void onAction(ArrayList<MediaItem> songs, int position, String action) {
        activity.onSongAction(songs, position, action);
    }

    /** A download without the storage permission asks for it first. */
    public void requestPermission() {
        activity.requestFilePermission();
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        MediaItem item = mediaItems.get(position);
        // The image falls back to musicicon_failed when loading fails and is center-cropped into
        // the thumbnail view.
        ImageLoader.loadThumbnail(item, AppConfigHelper.getThumbnailLoader(holder.itemView.getContext()), R.drawable.musicicon_failed).apply(RequestOptions.centerCropTransform()).into(holder.thumbnail);
        ImageLoader.bindTitle(item, item.getTitle(), holder.titleView);
        // A non-null Download from bindArtist switches the icon to the offline pin; otherwise the
        // download arrow is shown.
        Download download = ImageLoader.bindArtist(item, holder.artistView);
        ImageLoader.setIcon(holder.itemView.getContext(), download != null ? R.drawable.ic_offline_pin_black_24dp : R.drawable.ic_file_download_black_24dp, holder.downloadButton);
        // The lambda captures the bound position and item; each tap copies mediaItems, so later
        // edits here do not touch the list the activity gets.
        holder.itemView.setOnClickListener(view -> onAction(new ArrayList<>(mediaItems), position, "play"));
        holder.downloadButton.setOnClickListener(view -> {
            // Checked on every tap, so once the permission is granted the next tap downloads; the
            // tap that asks for it does not download.
            if (ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else {
                onAction(new ArrayList<>(mediaItems), position, "download");
            }
        });
        holder.moreButton.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
            popupMenu.inflate(R.menu.song_options_menu);
            Menu menu = popupMenu.getMenu();
            // Entry 0 of song_options_menu is relabelled as add or remove, depending on whether
            // AppConfigHelper has a favorite for this media id.
            menu.getItem(0).setTitle(AppConfigHelper.getFavorite(item.getMediaId()) != null ? R.string.remove_favorite : R.string.action_favorite);
            // Hidden, so the click listener below never receives the lyric id.
            menu.findItem(R.id.action_lyric).setVisible(false);
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                int id = menuItem.getItemId();
                // Any id that is neither favorite nor playlist maps to add_to_queue, so a new menu
                // entry would also queue the song.
                onAction(new ArrayList<>(mediaItems), position, id == R.id.action_favorite ? "favorite"
                        : id == R.id.action_playlist ? "add_to_playlist" : "add_to_queue");
                return true;
            });
            popupMenu.show();
        });
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    /** An item_mediaitem row. */
    public static class SongHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView artistView;
        public ImageView downloadButton;
        public ImageView moreButton;

        /**
         * Each view is looked up once by id; findViewById leaves a field null if item_mediaitem
         * lacks that id.
         */
        public SongHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageViewThumbnail);
            titleView = view.findViewById(R.id.tv_title);
            artistView = view.findViewById(R.id.tv_artist);
            downloadButton = view.findViewById(R.id.iv_download);
            moreButton = view.findViewById(R.id.iv_more);
        }
    }
}
