/*
 * Binds album titles into tiles, reusing PlaylistAdapter.TileHolder with the item_browse layout.
 * Each tile's tap goes to an AlbumClickListener that receives this adapter and the album. The
 * activity, its context and the parent explore item are kept as public fields on the adapter.
 */
package com.lanlevan.musicdownloader.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.BrowsealbumplaylistActivity;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

import app.ui.adapter.AlbumClickListener;

/**
 * Grid of albums; a tap goes through AlbumClickListener to the album's songs.
 */
public class AlbumPlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.TileHolder> {
    public BrowsealbumplaylistActivity activity;
    public Context context;
    public List<AlbumItem> albums;
    public ExploreItem parentExploreItem;

    public AlbumPlaylistAdapter(BrowsealbumplaylistActivity activity, List<AlbumItem> albums, ExploreItem parentExploreItem) {
        this.activity = activity;
        // This is always the same object as activity.
        this.context = activity;
        this.albums = albums;
        this.parentExploreItem = parentExploreItem;
    }

    @Override
    public PlaylistAdapter.TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistAdapter.TileHolder(ImageLoader.inflate(parent, R.layout.item_browse, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaylistAdapter.TileHolder holder, int position) {
        AlbumItem album = albums.get(position);
        holder.titleView.setText(album.getTitle());
        // A new listener is made on every bind, and it captures the album object itself rather
        // than a position.
        holder.itemView.setOnClickListener(new AlbumClickListener(this, album));
    }

    @Override
    public int getItemCount() {
        // albums must not be null; an empty list gives an empty grid.
        return albums.size();
    }
}
