/*
 * Shows an artist's albums as tiles, reusing PlaylistAdapter's TileHolder with the item_browse
 * layout, one tile per entry in albums. Binding sets only the title and a tap listener. A tap
 * starts the playlist-songs screen with both the parent explore item and the tapped album as
 * extras, so that screen gets the album together with the item it was reached from.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.adapter.PlaylistAdapter;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;

/** An artist's albums (item_browse tiles); a tap opens the album's songs. */
public class AlbumAdapter extends RecyclerView.Adapter<PlaylistAdapter.TileHolder> {
    /**
     * The activity both hosts the list and starts the songs screen when a tile is tapped.
     */
    public ArtistActivity activity;
    public ArrayList<AlbumItem> albums;
    /**
     * Passed unchanged into every album's intent and not read here otherwise.
     */
    public ExploreItem parentExploreItem;

    public AlbumAdapter(ArtistActivity activity, ArrayList<AlbumItem> albums, ExploreItem parentExploreItem) {
        this.activity = activity;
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
        // The lambda captures this bind's album, so a recycled tile opens the album it currently
        // shows.
        holder.itemView.setOnClickListener(view -> activity.startActivity(new Intent(activity, BrowseplaylistsongsActivity.class)
                .putExtra("parentExploreItem", parentExploreItem).putExtra("album_playlist", album)));
    }

    @Override
    public int getItemCount() {
        // The count follows the shared albums list, so after the caller changes that list it must
        // notify the adapter for the tiles to update.
        return albums.size();
    }
}
