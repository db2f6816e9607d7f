package com.lanlevan.musicdownloader.app.api;

/**
 * The suggestions of one answer of the search-suggestion host.
 */
public class SearchSuggestionsResponse {

    public String[] suggestions;

    public SearchSuggestionsResponse(String[] suggestions) {
        this.suggestions = suggestions;
    }

    public String[] getSuggestions() {
        return suggestions;
    }
}
