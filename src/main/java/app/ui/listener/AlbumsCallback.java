/*
 * Handles the artist-albums response for ArtistActivity. Activity.category is compared with this
 * call's category, ignoring case; on a match, a new AlbumAdapter over activity.albums replaces the
 * list's adapter. An empty or missing body goes through onFailure, like a network error: the
 * progress bar is hidden and a toast is shown.
 */
package app.ui.listener;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.model.AlbumsResponse;

import app.ui.adapter.AlbumAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The artist's albums: kept on the activity, and shown if the albums chip is still the one
 * selected when they arrive.
 */
public class AlbumsCallback implements Callback<AlbumsResponse> {
    public final ArtistActivity activity;
    public final String category;

    public AlbumsCallback(ArtistActivity activity, String category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResponse(Call<AlbumsResponse> call, Response<AlbumsResponse> response) {
        if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
            // addAll appends, so a second response adds to the albums already held rather than
            // replacing them.
            activity.albums.addAll(response.body().getResults());
            if (activity.category.equalsIgnoreCase(category)) {
                activity.albumAdapter = new AlbumAdapter(activity, activity.albums, activity.artistItem);
                activity.recyclerView.setAdapter(activity.albumAdapter);
            }
            activity.progressBar.setVisibility(View.GONE);
        } else {
            // Passes a null Throwable; onFailure never reads it.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<AlbumsResponse> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
    }
}
