/*
 * Binds media items into the player screen's list rows with thumbnail, title and artist, where
 * bindArtist also returns the item's download record if any. That record picks the download
 * button's icon and is handed to the button's listener, while a row tap plays the list from that
 * row. The more button is hidden in this list. The holder fields mirror those of the other item
 * lists that share the same row layout.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.PlayerDefaultActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;

public class PlayerAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items;
    public IpResponse ipResponse;
    public PlayerDefaultActivity activity;

    public PlayerAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
        ipResponse = AppConfigHelper.getIpResponse();
        // Throws ClassCastException unless the context is a PlayerDefaultActivity; both click
        // listeners reach it through this field.
        activity = (PlayerDefaultActivity) context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlayerViewHolder vh = (PlayerViewHolder) holder;
        MediaItem item = items.get(position);

        ImageLoader.loadThumbnail(item, AppConfigHelper.getThumbnailLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.centerCropTransform()).into(vh.thumbnailView);

        ImageLoader.bindTitle(item, item.getTitle(), vh.titleView);

        Download download = ImageLoader.bindArtist(item, vh.artistView);
        // Example: no record but an image URL containing "offline" still gets the offline pin; no
        // record and no such text gets the download arrow.
        if (download != null || item.getImageUrl().contains("offline")) {
            ImageLoader.setIcon(context, R.drawable.ic_offline_pin_black_24dp, vh.downloadButton);
        } else {
            ImageLoader.setIcon(context, R.drawable.ic_file_download_black_24dp, vh.downloadButton);
        }

        // Hidden on every bind, so a recycled row never shows it in this list.
        vh.moreButton.setVisibility(View.GONE);
        // The download record is a snapshot from this bind; a download finished later shows up
        // only after the row is rebound.
        vh.downloadButton.setOnClickListener(new PlayerDownloadClickListener(this, download, item));
        // The position is fixed at bind time and becomes the queue's start index.
        vh.itemView.setOnClickListener(new PlayClickListener(this, position, item));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder {

        public ImageView downloadButton;
        public ImageView thumbnailView;
        public ImageView moreButton;
        public TextView durationView;
        public TextView titleView;
        public TextView artistView;
        public TextView albumView;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.imageViewThumbnail);
            downloadButton = itemView.findViewById(R.id.iv_download);
            moreButton = itemView.findViewById(R.id.iv_more);
            durationView = itemView.findViewById(R.id.tv_duration);
            titleView = itemView.findViewById(R.id.tv_title);
            artistView = itemView.findViewById(R.id.tv_artist);
            albumView = itemView.findViewById(R.id.tv_album);
        }
    }

}
