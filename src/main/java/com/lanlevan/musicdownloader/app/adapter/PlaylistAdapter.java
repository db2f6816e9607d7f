package com.lanlevan.musicdownloader.app.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

/**
 * Grid of a genre's playlists, or of an artist category's artists. A tap may show the
 * interstitial, then opens the playlist's songs or the artist.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.TileHolder> {
    public BrowseplaylistActivity activity;
    public List<ExploreItem> items;
    public ExploreItem parentExploreItem;

    public PlaylistAdapter(BrowseplaylistActivity activity, List<ExploreItem> items, ExploreItem parentExploreItem) {
        this.activity = activity;
        this.items = items;
        this.parentExploreItem = parentExploreItem;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(ImageLoader.inflate(parent, R.layout.item_browse, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        ExploreItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.itemView.setOnClickListener(view -> open(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void open(ExploreItem item) {
        if (AppUtils.shouldShowAd()) {
            if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
                activity.interstitialAd.show();
            } else {
                activity.showInterstitialAd();
            }
        }
        Intent intent = new Intent();
        if (parentExploreItem.getType().equalsIgnoreCase("jx-artist-explore")) {
            intent.setClass(activity, ArtistActivity.class);
            intent.putExtra("parentExploreIntent", parentExploreItem);
            intent.putExtra("artist", item);
        } else {
            intent.setClass(activity, BrowseplaylistsongsActivity.class);
            intent.putExtra("parentExploreItem", parentExploreItem);
            intent.putExtra("playlist", item);
        }
        activity.startActivity(intent);
    }

    /** A tile of item_browse: its title. */
    public static class TileHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TileHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_name);
        }
    }
}
