/*
 * Binds search results into list rows with thumbnail, title, artist and a download icon chosen
 * from the item's download record or an "offline" image URL. Each bind attaches three new
 * listeners for the more button, the download button and the row itself. Each listener is built
 * from this adapter plus the item and either its position or its record. The listeners reach the
 * search screen and shared state through the public fields.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items;
    public IpResponse ipResponse;
    public SearchActivity activity;
    /**
     * Starts empty, but the constructor overwrites it with the query as given, which may be null.
     */
    public String keyword = "";

    public SearchResultAdapter(Context context, List<MediaItem> items, String query) {
        this.context = context;
        this.items = items;
        ipResponse = AppConfigHelper.getIpResponse();
        // Throws ClassCastException unless the context is a SearchActivity.
        activity = (SearchActivity) context;
        keyword = query;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder vh = (SearchViewHolder) holder;
        MediaItem item = items.get(position);

        ImageLoader.loadThumbnail(item, AppConfigHelper.getThumbnailLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.centerCropTransform()).into(vh.thumbnailView);

        ImageLoader.bindTitle(item, item.getTitle(), vh.titleView);

        // bindArtist fills the artist view and returns the item's download record, which is
        // null-checked below to pick the icon.
        Download download = ImageLoader.bindArtist(item, vh.artistView);
        // Either condition shows the offline pin; only an item with no record and no "offline" in
        // its image URL gets the download arrow.
        if (download != null || item.getImageUrl().contains("offline")) {
            ImageLoader.setIcon(context, R.drawable.ic_offline_pin_black_24dp, vh.downloadButton);
        } else {
            ImageLoader.setIcon(context, R.drawable.ic_file_download_black_24dp, vh.downloadButton);
        }

        vh.moreButton.setOnClickListener(new SearchMoreOptionsClickListener(this, item, position));

        // Gets the record read in this bind, so a download finished later is seen only after a
        // rebind.
        vh.downloadButton.setOnClickListener(new SearchDownloadClickListener(this, download, item));

        vh.itemView.setOnClickListener(new SearchItemClickListener(this, item, position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the downloads and player lists.
        View view = ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public ImageView downloadButton;
        public ImageView thumbnailView;
        public ImageView moreButton;
        public TextView durationView;
        public TextView titleView;
        public TextView artistView;
        public TextView albumView;

        public SearchViewHolder(View itemView) {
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
