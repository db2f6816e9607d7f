/*
 * Turns a tap in the search box's suggestion dropdown into a search. The row at the tapped
 * position is read from the activity's suggestionsAdapter, and its text is submitted as the query.
 */
package app.ui.listener;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/** A tapped suggestion becomes the query and is searched. */
public class SearchSuggestionListener implements SearchView.OnSuggestionListener {
    public final SearchActivity activity;

    public SearchSuggestionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves moving over suggestions to the widget's default handling.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = (Cursor) activity.suggestionsAdapter.getItem(position);
        // Passing true to setQuery submits at once, so the activity's query listener runs the
        // search. getColumnIndexOrThrow throws if the cursor lacks the itemName column that
        // SearchSuggestionsCallback builds.
        activity.searchView.setQuery(cursor.getString(cursor.getColumnIndexOrThrow("itemName")), true);
        return true;
    }
}
