/*
 * Binds song rows on the player screen with the item_mediaitem layout: thumbnail, title, artist,
 * and a download icon chosen from the Download record that bindArtist finds. Each bind passes the
 * row's item, plus the record or the position where needed, to three listener objects. Those
 * listeners take this adapter as their source of the context, activity and IP response. The
 * adapter is a raw RecyclerView.Adapter, so bind casts the holder back to MediaViewHolder; the
 * cast holds because onCreateViewHolder creates only that type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;

/**
 * Media rows for the player screen. The context must be a PlayerActivity, or the constructor's
 * cast throws.
 */
public class RecommendationAdapter extends RecyclerView.Adapter {

    /**
     * The same object as activity, kept as a Context for calls that need only a context.
     */
    public Context context;
    /**
     * Rows index this list directly, so changes to it need an adapter notification.
     */
    public List<MediaItem> items;
    /**
     * Read by the menu listener to open the playlist dialog.
     */
    public PlayerActivity activity;
    public IpResponse ipResponse;

    public RecommendationAdapter(Context context, List<MediaItem> items){
        this.context = context;
        this.items = items;
        // The IP response is read once when the adapter is built, and every play click reuses it
        // for tracking.
        this.ipResponse = AppConfigHelper.getIpResponse();
        this.activity = (PlayerActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        MediaItem item = items.get(position);
        // The failure drawable is shown if the thumbnail cannot be loaded.
        ImageLoader.loadThumbnail(item,AppConfigHelper.getThumbnailLoader(context), R.drawable.musicicon_failed).apply(RequestOptions.centerCropTransform()).into(viewHolder.thumbnail);


        ImageLoader.bindTitle(item, item.getTitle(), viewHolder.titleView);

        // bindArtist returns the matching Download, or null. That result picks the download icon
        // and goes to the download listener.
        Download download = ImageLoader.bindArtist(item,viewHolder.artistView);
        // The offline pin shows if a download exists or the image URL contains "offline".
        // getImageUrl must not return null here.
        if(download!=null || item.getImageUrl().contains("offline")){
            ImageLoader.setIcon(context, R.drawable.ic_offline_pin_black_24dp, viewHolder.downloadButton);

        }
        else{
            ImageLoader.setIcon(context, R.drawable.ic_file_download_black_24dp, viewHolder.downloadButton);

        }

        // The listeners are replaced on every bind so a recycled row acts on the current item and
        // position.
        viewHolder.moreButton.setOnClickListener(new MoreOptionsClickListener(this, item));
        viewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, download, item));
        // The play listener gets the bind-time position, while the more and download listeners
        // identify the row by its item.
        viewHolder.itemView.setOnClickListener(new MediaPlayClickListener(this, item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views are looked up once per inflated layout, then reused across binds.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadButton;
        public ImageView moreButton;
        public TextView durationView;
        public TextView titleView;
        public TextView artistView;
        public TextView albumView;

        public MediaViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imageViewThumbnail);

            downloadButton = (ImageView) view.findViewById(R.id.iv_download);
            moreButton = (ImageView) view.findViewById(R.id.iv_more);

            durationView = (TextView) view.findViewById(R.id.tv_duration);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            artistView = (TextView) view.findViewById(R.id.tv_artist);
            albumView = (TextView) view.findViewById(R.id.tv_album);
        }
    }
}
