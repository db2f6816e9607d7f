/*
 * For each recommended result, starts one search by title through a single shared
 * SearchPageCallback, so N results fire N independent requests at once. A missing or empty body is
 * routed into onFailure with a null throwable. The failure path shows a toast and also writes the
 * retry text into the activity's noDataText.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the recommendations of a notification's song and looks each one up on the video site's
 * results page (SearchPageCallback), whose entries make up the mix. No recommendation, or a failed
 * request, shows the retry text.
 */
public class SearchPageLoader implements Callback<SearchResponse> {
    public final BrowseplaylistsongsActivity activity;
    public final NotificationItem sourceList;

    public SearchPageLoader(BrowseplaylistsongsActivity activity, NotificationItem sourceList, RequestAPI api) {
        this.activity = activity;
        this.sourceList = sourceList;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        // A null body, a null results list and an empty list all take the failure path.
        if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
            SearchPageCallback page = new SearchPageCallback(this);
            for (MediaItem item : response.body().getResults()) {
                // The searches are queued in the order of the results, but being asynchronous,
                // their replies may arrive in any order.
                page.search(item.getTitle());
            }
        } else {
            // This call passes a null Throwable, so onFailure must not read t.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        Toast.makeText(activity, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
        // The text stays visible after the toast fades, so the message remains on screen.
        activity.noDataText.setVisibility(View.VISIBLE);
        activity.noDataText.setText("No data for now, try again and refresh! \ud83d\ude25");
    }
}
