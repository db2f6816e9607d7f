/*
 * Binds a list of media items into downloads rows, giving each row the item's thumbnail, title,
 * artist and always the offline-pin icon. Every bind creates fresh listeners for the row and its
 * more button that hold this adapter, the item and its position. Those listeners reach the host
 * screen through the public activity, context and ipResponse fields. The list is held by
 * reference, so changes to it show only after the adapter is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

public class DownloadsAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items;
    public IpResponse ipResponse;
    public DownloadsActivity activity;

    public DownloadsAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
        ipResponse = AppConfigHelper.getIpResponse();
        // Throws ClassCastException unless the context is a DownloadsActivity; the listeners rely
        // on this field.
        activity = (DownloadsActivity) context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadsViewHolder vh = (DownloadsViewHolder) holder;
        MediaItem item = items.get(position);

        ImageLoader.loadThumbnail(item, AppConfigHelper.getThumbnailLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.centerCropTransform()).into(vh.thumbnailView);

        ImageLoader.bindTitle(item, item.getTitle(), vh.titleView);

        // Artist is set directly, without the download lookup that the other lists do through
        // bindArtist.
        vh.artistView.setText(item.getArtist());

        ImageLoader.setIcon(context, R.drawable.ic_offline_pin_black_24dp, vh.downloadButton);

        // Position is captured now; if items shift without a rebind, the listener still holds the
        // old index.
        vh.moreButton.setOnClickListener(new DownloadsMoreOptionsClickListener(this, item, position));

        vh.itemView.setOnClickListener(new DownloadsItemClickListener(this, item, position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the player and search lists; the holder looks up its views
        // once here.
        View view = ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false);
        return new DownloadsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DownloadsViewHolder extends RecyclerView.ViewHolder {

        public ImageView downloadButton;
        public ImageView thumbnailView;
        public ImageView moreButton;
        /**
         * Like albumView, looked up but not set by this adapter's onBindViewHolder.
         */
        public TextView durationView;
        public TextView titleView;
        public TextView artistView;
        public TextView albumView;

        public DownloadsViewHolder(View itemView) {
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
