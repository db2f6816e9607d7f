/*
 * On submit, records the query, resets selectedServer to "Server 1" and refreshes the bulk and
 * settings buttons. It then searches all servers, or calls loadServerResults with server "1",
 * depending on appConfig's main-search flag, and clears the search box's focus. Non-empty typed
 * text requests suggestions, and both callbacks return true to mark the event handled.
 */
package app.ui.listener;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/**
 * The search box of the search screen: a submitted query is searched anew (every server, or the
 * songs on the device when online search is off), and typing asks for suggestions.
 */
public class SearchQueryTextListener implements SearchView.OnQueryTextListener {
    public final SearchActivity activity;

    public SearchQueryTextListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.searchQuery = query;
        activity.selectedServer = "Server 1";
        activity.updateBulkButtonVisibility();
        activity.updateSettingsButtonVisibility();
        if (activity.appConfig != null && activity.appConfig.isMainSearch()) {
            activity.searchAllServers(query);
        } else {
            // Without online search the server is ignored and the device's songs are searched.
            SearchActivity.loadServerResults(activity, query, "1");
        }
        activity.searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the box yields an empty string, which requests no suggestions.
        if (!newText.isEmpty()) {
            SearchActivity.fetchSearchSuggestions(activity, newText);
        }
        return true;
    }
}
