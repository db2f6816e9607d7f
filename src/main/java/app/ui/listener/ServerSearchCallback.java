/*
 * Shared Retrofit callback for the numbered search servers. A subclass picks the target list
 * through items() and the display through showResults(). This class copies each result into a new
 * MediaItem marked fast-download, skips items the list already contains, and always ends by
 * calling showResults, even after a failure or an empty body.
 */
package app.ui.listener;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer of one search server: its songs join that server's list (with the IP part on their
 * track URLs, once each), and the list is shown, or the server's no-data text and a toast when
 * there are none.
 */
public abstract class ServerSearchCallback implements Callback<SearchResponse> {
    public final SearchActivity activity;

    public ServerSearchCallback(SearchActivity activity) {
        this.activity = activity;
    }

    /** The server's list (read anew each time: showing it replaces it). */
    public abstract List<MediaItem> items();

    /**
     * Called exactly once per response or failure, after the list has been updated.
     */
    public abstract void showResults();

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        if (response.body() != null) {
            for (MediaItem item : response.body().getResults()) {
                // The item is rebuilt from its fields rather than added as received, so the
                // fast-download flag set next belongs to the stored copy.
                MediaItem mediaItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(),
                        activity.ipResponse != null ? item.getTrackUrl(activity.ipResponse) : item.getTrackUrl());
                mediaItem.setFastDl(true);
                // contains relies on MediaItem.equals. items() is called again for the add, so it
                // must return the same list on both calls.
                if (!items().contains(mediaItem)) {
                    items().add(mediaItem);
                }
            }
        }
        // The toast depends only on the server's answer. A body whose results were all duplicates
        // adds nothing, yet shows no toast.
        if (response.body() == null || response.body().getResults().isEmpty()) {
            Toast.makeText(activity, "No data, try again!", Toast.LENGTH_SHORT).show();
        }
        showResults();
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        // A failure leaves the list unchanged but still shows it, so earlier results stay visible.
        Toast.makeText(activity, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        showResults();
    }
}
