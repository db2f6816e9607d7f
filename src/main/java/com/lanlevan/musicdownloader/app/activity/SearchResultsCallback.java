/*
 * Fills the activity's song list from an HTML search results page and shows it. Each
 * div.yt-lockup-content entry is read for the link's href and title; entries carrying a live badge
 * are skipped and the rest become MediaItems whose track URL points at the API's trackUrl
 * endpoint. New items are appended to the activity's songs unless already contained, then a fresh
 * SongsAdapter over the whole list is set on the RecyclerView. On a failed call the adapter is
 * rebuilt from the songs already held, so the list still shows. The activity and source list are
 * reached through the outer callback's loader.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.view.View;

import app.ui.adapter.SongsAdapter;

import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SearchResultsCallback implements Callback<ResponseBody> {
    /**
     * Gives access to the loader, whose activity owns songs, recyclerView and noDataText and whose
     * sourceList is passed to every new adapter.
     */
    public final SearchPageCallback outer;

    public SearchResultsCallback(SearchPageCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // No entries are added here; the adapter is rebuilt over whatever songs the activity
        // already holds.
        this.outer.loader.activity.recyclerView.setNestedScrollingEnabled(true);
        SearchPageLoader searchPageLoader = this.outer.loader;
        BrowseplaylistsongsActivity browseplaylistsongsActivity = searchPageLoader.activity;
        browseplaylistsongsActivity.songsAdapter = new SongsAdapter(browseplaylistsongsActivity, browseplaylistsongsActivity.songs, searchPageLoader.sourceList);
        this.outer.loader.activity.recyclerView.setAdapter(this.outer.loader.activity.songsAdapter);
        this.outer.loader.activity.noDataText.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.body() != null) {
            try {
                // The body is read once as a string and parsed; a failure here or later in this
                // block is caught at the end, leaving the adapter unchanged.
                ArrayList<Element> divElements = Jsoup.parse(response.body().string()).select("div.yt-lockup-content");
                int size = divElements.size();
                Element contentDiv;
                String href;
                Element h3Element;
                String title;
                Element aElement;
                String mediaId;
                MediaItem mediaItem;
                int i = 0;
                while (i < size) {
                    try {
                        contentDiv = divElements.get(i);
                        // Resetting title and href for each entry keeps a missing heading or link
                        // from reusing the previous entry's values; both then stay empty.
                        title = "";
                        href = "";
                        h3Element = contentDiv.selectFirst("h3[class=\"yt-lockup-title \"]");
                        if (h3Element != null) {
                            aElement = h3Element.selectFirst("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                            if (aElement != null) {
                                href = aElement.attr("href");
                                title = aElement.attr("title");
                            }
                        }
                        // Without a badges block the entry is treated as not live and added by the
                        // else branch.
                        Element badgesElement = contentDiv.selectFirst("div[class=\"yt-lockup-badges\"]");
                        if (badgesElement != null) {
                            Element liveBadge = badgesElement.selectFirst("span[class=\"yt-badge  yt-badge-live\"]");
                            // Live streams are skipped
                            if (liveBadge == null) {
                                // The media id is the href without its "/watch?v=" prefix, e.g.
                                // "/watch?v=abc123" gives "abc123"; an empty href gives an empty
                                // id.
                                mediaId = href.replace("/watch?v=", "");
                                // Artist and image are the same fixed values for every entry; the
                                // title is encoded with LyricExtractor before being placed in the
                                // query.
                                mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", mediaId, title, JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + mediaId + "&title=" + LyricExtractor.encodeValue(title) + this.outer.loader.activity.ipInfo.getURLEncoded());
                                mediaItem.setFastDl(true);
                                // Duplicate detection relies on the list's contains, so
                                // MediaItem's equals decides what counts as already present.
                                if (!this.outer.loader.activity.songs.contains(mediaItem)) {
                                    this.outer.loader.activity.songs.add(mediaItem);
                                }
                            }
                        } else {
                            mediaId = href.replace("/watch?v=", "");
                            mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", mediaId, title, JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + mediaId + "&title=" + LyricExtractor.encodeValue(title) + this.outer.loader.activity.ipInfo.getURLEncoded());
                            mediaItem.setFastDl(true);
                            if (!this.outer.loader.activity.songs.contains(mediaItem)) {
                                this.outer.loader.activity.songs.add(mediaItem);
                            }
                        }
                    } catch (Exception e) {
                        // An entry that fails to parse is skipped
                    }
                    // The index advances outside the inner try, so an entry that throws is passed
                    // over and the loop still ends.
                    i++;
                }
                // A new adapter is built over the full songs list, so earlier items and the ones
                // just added appear together.
                this.outer.loader.activity.recyclerView.setNestedScrollingEnabled(true);
                this.outer.loader.activity.songsAdapter = new SongsAdapter(this.outer.loader.activity, this.outer.loader.activity.songs, this.outer.loader.sourceList);
                this.outer.loader.activity.recyclerView.setAdapter(this.outer.loader.activity.songsAdapter);
                // The no-data text is hidden whenever the list is rebuilt, even when the page
                // added no entries.
                this.outer.loader.activity.noDataText.setVisibility(View.GONE);
            } catch (Exception e2) {
            }
        }
    }
}
