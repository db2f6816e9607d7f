/*
 * Turns a suggestions response into a two-column cursor and swaps it into the activity's
 * suggestionsAdapter, which SearchSuggestionListener later reads by position. Each request has its
 * own callback, so whichever answer arrives last sets the dropdown.
 */
package app.ui.listener;

import android.database.MatrixCursor;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The suggestions for what was typed fill the search box's dropdown ("itemName" rows). */
public class SearchSuggestionsCallback implements Callback<SearchSuggestionsResponse> {
    public final SearchActivity activity;

    public SearchSuggestionsCallback(SearchActivity activity, String query) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SearchSuggestionsResponse> call, Response<SearchSuggestionsResponse> response) {
        if (response.body() != null) {
            // Android's CursorAdapter requires the _id column. Rows are numbered by position, e.g.
            // three suggestions get ids 0, 1 and 2.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "itemName"});
            String[] suggestions = response.body().getSuggestions();
            for (int i = 0; i < suggestions.length; i++) {
                cursor.addRow(new Object[]{i, suggestions[i]});
            }
            // changeCursor closes the previous cursor and replaces it. A null body leaves the old
            // dropdown in place.
            activity.suggestionsAdapter.changeCursor(cursor);
        }
    }

    /**
     * On failure the current suggestions stay as they are.
     */
    @Override
    public void onFailure(Call<SearchSuggestionsResponse> call, Throwable t) {
    }
}
