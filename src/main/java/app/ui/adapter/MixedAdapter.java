/*
 * Binds the mixed screen's rows exactly as the library rows are bound: a thumbnail with a failure
 * drawable, title, artist, and an offline pin when a Download record exists or the image URL
 * contains "offline". Play, download, favourite, playlist and queue all go through
 * activity.handleSongAction with a fresh copy of the list, the row position and an action string,
 * so the activity decides what each action does. Only the lyric entry is handled here, by starting
 * LyricActivity directly. Plays and started downloads are logged with the activity's ipResponse
 * field.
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
import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the mixed screen (new mix or saved items). Every row action goes to
 * MixedActivity.handleSongAction with a copy of the list and the row's position.
 */
public class MixedAdapter extends RecyclerView.Adapter<MixedAdapter.MixedViewHolder> {
    /**
     * Supplies the action handler, the permission request and the IP response used for logging.
     */
    public MixedActivity activity;
    /**
     * Declared as a List, though the constructor takes an ArrayList. Rows index it directly, so
     * edits need an adapter notification.
     */
    public List<MediaItem> mediaItems;

    public MixedAdapter(MixedActivity activity, ArrayList<MediaItem> mediaItems) {
        this.activity = activity;
        this.mediaItems = mediaItems;
    }

    @Override
    public MixedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MixedViewHolder(ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false));
    }

    @Override
    public void onBindViewHolder(MixedViewHolder holder, int position) {
        MediaItem item = mediaItems.get(position);
        ImageLoader.loadThumbnail(item, AppConfigHelper.getThumbnailLoader(activity), R.drawable.musicicon_failed).apply(RequestOptions.centerCropTransform()).into(holder.thumbnail);
        ImageLoader.bindTitle(item, item.getTitle(), holder.titleView);
        Download download = ImageLoader.bindArtist(item, holder.artistView);
        // Example: an item whose image URL contains "offline" and which has no Download record is
        // treated as downloaded, so its button shows the pin and only toasts.
        boolean downloaded = download != null || item.getImageUrl().contains("offline");
        ImageLoader.setIcon(activity, downloaded ? R.drawable.ic_offline_pin_black_24dp : R.drawable.ic_file_download_black_24dp, holder.downloadButton);

        holder.itemView.setOnClickListener(view -> {
            // Each action builds its own copy, so the list handed over is a snapshot that later
            // edits to mediaItems do not affect.
            activity.handleSongAction(new ArrayList<>(mediaItems), position, "play");
            AppUtils.logPlay(activity.ipResponse, item);
        });
        holder.downloadButton.setOnClickListener(view -> {
            // Without write permission the tap only requests it, and a download needs another tap
            // after granting.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestFilePermission();
            } else if (downloaded) {
                Toast.makeText(activity, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            } else {
                activity.handleSongAction(new ArrayList<>(mediaItems), position, "download");
                // Logged only when the download action is passed on.
                AppUtils.logDownload(activity.ipResponse, item);
            }
        });
        holder.moreButton.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(activity, view);
            popupMenu.inflate(R.menu.song_options_menu);
            // The first entry toggles the favourite: its title tells which way.
            popupMenu.getMenu().getItem(0).setTitle(AppConfigHelper.getFavorite(item.getMediaId()) != null ? R.string.remove_favorite : R.string.action_favorite);
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.action_favorite:
                        // No toast or reload happens here. The favourite change is only passed on
                        // as the "favorite" action.
                        activity.handleSongAction(new ArrayList<>(mediaItems), position, "favorite");
                        return true;
                    case R.id.action_playlist:
                        activity.handleSongAction(new ArrayList<>(mediaItems), position, "add_to_playlist");
                        return true;
                    case R.id.action_add_to_queue:
                        activity.handleSongAction(new ArrayList<>(mediaItems), position, "add_to_queue");
                        return true;
                    case R.id.action_lyric:
                        // Lyric is the one action not routed through handleSongAction.
                        Intent intent = new Intent(activity, LyricActivity.class);
                        intent.putExtra("mediaItem", item);
                        intent.putExtra("keyword", item.getTitle());
                        activity.startActivity(intent);
                        return true;
                    default:
                        // Unhandled ids return false, which leaves them to the default menu
                        // handling.
                        return false;
                }
            });
            popupMenu.show();
        });
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    /**
     * Holds the same five item_mediaitem views, found once per inflated row.
     */
    public static class MixedViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadButton;
        public ImageView moreButton;
        public TextView titleView;
        public TextView artistView;

        public MixedViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageViewThumbnail);
            downloadButton = view.findViewById(R.id.iv_download);
            moreButton = view.findViewById(R.id.iv_more);
            titleView = view.findViewById(R.id.tv_title);
            artistView = view.findViewById(R.id.tv_artist);
        }
    }
}
