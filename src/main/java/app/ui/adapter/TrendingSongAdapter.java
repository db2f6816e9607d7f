/*
 * Binds trending MediaItem rows and builds three listeners on every bind: ItemOptionsClickListener
 * for the options button, TrendingDownloadClickListener for the download icon, and
 * TrendingPlayClickListener for the row. Those listeners get this adapter and read its public
 * fields, which the constructor fills once. Both the icon choice and the download listener rest on
 * the single bindArtist result computed during the bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;

/**
 * Trending rows for the trending detail screen. The context must be a TrendingdetailActivity, or
 * the constructor's cast throws.
 */
public class TrendingSongAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items;
    public IpResponse ipResponse;
    public TrendingdetailActivity activity;

    public TrendingSongAdapter(Context context, List<MediaItem> items){
        this.context = context;
        // Kept by reference; changes the caller makes appear on the next bind.
        this.items = items;
        // The IP response is read once here, and every play click on this list reuses it.
        this.ipResponse = AppConfigHelper.getIpResponse();
        this.activity = (TrendingdetailActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This uses the same row layout as RecommendationAdapter, so the same view ids are expected.
        View view = ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false);
        return new TrendingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TrendingViewHolder.
        TrendingViewHolder viewHolder = (TrendingViewHolder) holder;
        MediaItem item = items.get(position);
        // The image uses the loader AppConfigHelper picks for this context, falls back to
        // musicicon_failed, and is center-cropped.
        ImageLoader.loadThumbnail(item,AppConfigHelper.getThumbnailLoader(context), R.drawable.musicicon_failed).apply(RequestOptions.centerCropTransform()).into(viewHolder.thumbnail);


        ImageLoader.bindTitle(item, item.getTitle(), viewHolder.titleView);

        // bindArtist returns the matching Download, or null. That result picks the icon and goes
        // to the download listener.
        Download download = ImageLoader.bindArtist(item,viewHolder.artistView);
        // Being downloaded or having "offline" in the image URL shows the pin. getImageUrl must
        // not return null here.
        if(download!=null || item.getImageUrl().contains("offline")){
            ImageLoader.setIcon(context, R.drawable.ic_offline_pin_black_24dp, viewHolder.downloadButton);
        }
        else{
            ImageLoader.setIcon(context, R.drawable.ic_file_download_black_24dp, viewHolder.downloadButton);

        }

        // Unlike in RecommendationAdapter, the options listener gets the position too, so their
        // actions target a row in the copied list.
        viewHolder.moreButton.setOnClickListener(new ItemOptionsClickListener(this, item,position));
        // The download listener gets the Download found during this bind, null when there is none,
        // rather than looking it up at click time.
        viewHolder.downloadButton.setOnClickListener(new TrendingDownloadClickListener(this, download, item));
        // All three listeners are replaced on every bind, so a recycled view never keeps the
        // previous row's item or position.
        viewHolder.itemView.setOnClickListener(new TrendingPlayClickListener(this,position,item));
    }


    @Override
    public int getItemCount() {
        // Read live from items, so the count follows the list as long as the caller notifies after
        // each change.
        return items.size();
    }

    /**
     * Views are looked up once per inflated layout and reused on rebinds.
     */
    public class TrendingViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadButton;
        public ImageView moreButton;
        public TextView durationView;
        public TextView titleView;
        public TextView artistView;
        public TextView albumView;

        /**
         * durationView and albumView are looked up too; if the layout lacks those ids,
         * findViewById leaves them null.
         */
        public TrendingViewHolder(View view) {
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
