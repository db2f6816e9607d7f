package com.lanlevan.musicdownloader.app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The search-suggestion host: the suggestions for what has been typed so far.
 */
public interface SearchSuggestionsApi {

    @GET("complete/search")
    Call<SearchSuggestionsResponse> getSuggestions(
            @Query("client") String client,
            @Query("ds") String ds,
            @Query("q") String q
    );
}
