package com.lanlevan.musicdownloader.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's up-next list: the service's queue, the song now playing marked. A tap plays from
 * that song; the row's close button takes the song off the queue.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {
    public PlayerActivity activity;
    public List<MediaItem> items;

    public QueueAdapter(PlayerActivity activity, List<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QueueViewHolder(ImageLoader.inflate(parent, R.layout.item_mediaitem, parent, false));
    }

    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        MediaItem item = items.get(position);
        ImageLoader.loadThumbnail(item, AppConfigHelper.getThumbnailLoader(activity), R.drawable.musicicon_failed)
                .apply(RequestOptions.centerCropTransform()).into(holder.thumbnail);
        ImageLoader.bindTitle(item, item.getTitle(), holder.titleView);
        ImageLoader.bindArtist(item, holder.artistView);
        boolean playing = activity.exoPlayer != null && activity.exoPlayer.getCurrentWindowIndex() == position;
        holder.itemView.setBackgroundColor(playing ? Color.parseColor("#C5CAE9") : Color.TRANSPARENT);
        holder.downloadButton.setVisibility(View.GONE);
        ImageLoader.setIcon(activity, R.drawable.ic_close_black_24dp, holder.moreButton);
        holder.moreButton.setOnClickListener(view -> activity.playerService.removeAudio(position));
        holder.itemView.setOnClickListener(view -> activity.play(new ArrayList<>(items), position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class QueueViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadButton;
        public ImageView moreButton;
        public TextView titleView;
        public TextView artistView;

        public QueueViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageViewThumbnail);
            downloadButton = view.findViewById(R.id.iv_download);
            moreButton = view.findViewById(R.id.iv_more);
            titleView = view.findViewById(R.id.tv_title);
            artistView = view.findViewById(R.id.tv_artist);
        }
    }
}
