/*
 * Lists the user's playlists in the add-to-playlist sheet, each titled with its current song
 * count. A tap adds the adapter's one song to the tapped playlist through AppConfigHelper, toasts
 * the result, and rebinds that row so the count in parentheses is recomputed.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import io.realm.RealmResults;

/**
 * The playlists in the "add to playlist" sheet (layout_playlist_options_dialog) of any screen: a
 * tap adds the song to that playlist.
 */
public class PlaylistChooserAdapter extends RecyclerView.Adapter<PlaylistChooserAdapter.PlaylistViewHolder> {
    public Activity activity;
    /**
     * Realm results, whose item counts are read at each bind.
     */
    public RealmResults<PlaylistPost> playlists;
    /**
     * The single song that every tap adds, fixed for the adapter's lifetime.
     */
    public MediaItem item;

    public PlaylistChooserAdapter(Activity activity, RealmResults<PlaylistPost> playlists, MediaItem item) {
        this.activity = activity;
        this.playlists = playlists;
        this.item = item;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform simple_list_item_1 layout has a single TextView with id text1, which the
        // holder looks up.
        return new PlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        PlaylistPost playlist = playlists.get(position);
        // Example: a playlist "Road" with 3 items shows "Road (3)". If a tap grows it to 4 items,
        // the rebind shows "Road (4)".
        holder.titleView.setText(playlist.getTitle() + " (" + playlist.getPlaylistItems().size() + ")");
        holder.itemView.setOnClickListener(view -> {
            AppConfigHelper.addToPlaylist(playlist, item);
            Toast.makeText(activity, item.getTitle() + " added to " + playlist.getTitle(), Toast.LENGTH_SHORT).show();
            // Only the tapped row is rebound, and the other rows keep their text.
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public PlaylistViewHolder(View view) {
            super(view);
            titleView = view.findViewById(android.R.id.text1);
        }
    }
}
