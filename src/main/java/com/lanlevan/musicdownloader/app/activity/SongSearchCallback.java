/*
 * Resolves the song at index in songList into a playable MediaItem and then plays, downloads,
 * favourites, adds to a playlist or queues it, according to action. The first reply is an HTML
 * results page, and only its first div.yt-lockup-content entry is used. When that reply fails, has
 * no body, cannot be parsed, holds no entries or starts with a live entry, a getSong request is
 * sent with the song's title plus " song" and the activity's ipInfo fields, and its reply goes to
 * one of four callbacks that read this object's fields. Whichever path builds the item, a stored
 * download for the same media id replaces it before it is recorded and dispatched.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import com.lanlevan.musicdownloader.app.helper.ImageLoader;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;

public class SongSearchCallback implements Callback<ResponseBody> {
    /**
     * Owns ipInfo, packageName, appVersion, currentMediaItem, pendingSongList and the action
     * methods used by this callback and its fallbacks.
     */
    public final BrowseplaylistsongsActivity activity;
    /**
     * Progress dialog shown during the lookup; it is dismissed here once a body arrives, otherwise
     * by a fallback callback.
     */
    public final ProgressDialog dialog;
    /**
     * Compared ignoring case with play, download, favorite, add_to_playlist and add_to_queue; any
     * other value leads to no action.
     */
    public final String action;
    /**
     * Raw list whose elements are cast to MediaItem whenever the title is needed for a fallback
     * search.
     */
    public final ArrayList songList;
    /**
     * Must be a valid position in songList, since every fallback path reads songList.get(index).
     */
    public final int index;

    public SongSearchCallback(BrowseplaylistsongsActivity activity, ProgressDialog dialog, String action, ArrayList songList, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.songList = songList;
        this.index = index;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The page request itself failed, so the song is looked up by title instead: a title of
        // "Hello" is searched as "Hello song".
        ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class).getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).enqueue(new FailureCallback(this));
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.body() != null) {
            // The dialog is closed as soon as a body exists, before it is known whether a fallback
            // is needed.
            this.dialog.dismiss();
            ArrayList<Element> divElements;
            try {
                divElements = Jsoup.parse(response.body().string()).select("div.yt-lockup-content");
                // An empty selection means the page had no result entries.
                if (divElements.size() <= 0) {
                    // Nothing found in the page: fall back to the song search API
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(JdkmdenJav.getApiBaseUrl());
                    builder.addConverterFactory(GsonConverterFactory.create());
                    RequestAPI api = builder.build().create(RequestAPI.class);
                    api.getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).enqueue(new ListEmptyCallback(this));
                    // Returning stops the code below from calling get(0) on the empty selection.
                    return;
                }
            } catch (Exception e) {
                // Reading or parsing the body threw; the return also keeps the code below from
                // using divElements, which is unassigned on this path.
                ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class).getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).enqueue(new ParseErrorCallback(this));
                return;
            }
            // Any exception thrown in this block is caught below and ends handling; no fallback
            // request is sent and no message is shown.
            try {
                // Only the first entry is considered; later results are ignored.
                Element contentDiv = divElements.get(0);
                // Both start empty, so a missing heading or link gives an empty media id and
                // title.
                String href = "";
                String title = "";
                Element h3Element = contentDiv.selectFirst("h3[class=\"yt-lockup-title \"]");
                if (h3Element != null) {
                    Element aElement = h3Element.selectFirst("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                    if (aElement != null) {
                        href = aElement.attr("href");
                        title = aElement.attr("title");
                    }
                }
                Element badgesElement = contentDiv.selectFirst("div[class=\"yt-lockup-badges\"]");
                if (badgesElement != null) {
                    // A live badge means the entry cannot be used as a song.
                    Element liveBadge = badgesElement.selectFirst("span[class=\"yt-badge  yt-badge-live\"]");
                    // Live streams are skipped
                    if (liveBadge == null) {
                        // The media id is the href without "/watch?v=", e.g. "/watch?v=abc123"
                        // becomes "abc123".
                        String mediaId = href.replace("/watch?v=", "");
                        // Artist and image are fixed values; the track URL carries the media id,
                        // the encoded title and the activity's encoded ipInfo.
                        MediaItem mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", mediaId, title, JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + mediaId + "&title=" + LyricExtractor.encodeValue(title) + this.activity.ipInfo.getURLEncoded());
                        mediaItem.setFastDl(true);
                        // When this media id was already downloaded, the stored item is used
                        // instead, and the flag set just above no longer applies to it.
                        Download downloadedSong = AppConfigHelper.getDownload(mediaItem.getMediaId());
                        if (downloadedSong != null) {
                            mediaItem = downloadedSong.getMediaItem();
                        }
                        this.activity.currentMediaItem = mediaItem;
                        // Appending before dispatch lets the play branch pass
                        // pendingSongList.size() - 1 as the new item's index: with four pending
                        // items it is 3.
                        this.activity.pendingSongList.add(mediaItem);
                        if (this.action.equalsIgnoreCase("play")) {
                            this.activity.playSongAndQueue(this.activity.pendingSongList, this.songList, this.activity.pendingSongList.size() - 1, this.index);
                        } else if (this.action.equalsIgnoreCase("download")) {
                            this.activity.downloadSong(mediaItem, this.index);
                        } else if (this.action.equalsIgnoreCase("favorite")) {
                            this.activity.toggleFavorite(mediaItem, this.index);
                        } else if (this.action.equalsIgnoreCase("add_to_playlist")) {
                            this.activity.addToPlaylist(mediaItem, this.index);
                        } else if (this.action.equalsIgnoreCase("add_to_queue")) {
                            this.activity.addToQueue(mediaItem, this.index);
                        }
                    } else {
                        // A live stream can't be used: the getSong fallback takes over, as for an empty page.
                        ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class).getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).enqueue(new ListEmptyCallback(this));
                    }
                } else {
                    // No badges block counts as a non-live entry, so it takes the same steps as
                    // the non-live branch above.
                    String mediaId = href.replace("/watch?v=", "");
                    MediaItem mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", mediaId, title, JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + mediaId + "&title=" + LyricExtractor.encodeValue(title) + this.activity.ipInfo.getURLEncoded());
                    mediaItem.setFastDl(true);
                    // Same stored-download substitution as in the badge branch.
                    Download downloadedSong2 = AppConfigHelper.getDownload(mediaItem.getMediaId());
                    if (downloadedSong2 != null) {
                        mediaItem = downloadedSong2.getMediaItem();
                    }
                    this.activity.currentMediaItem = mediaItem;
                    this.activity.pendingSongList.add(mediaItem);
                    // The song's own position in songList travels with the call as the last
                    // argument.
                    if (this.action.equalsIgnoreCase("play")) {
                        this.activity.playSongAndQueue(this.activity.pendingSongList, this.songList, this.activity.pendingSongList.size() - 1, this.index);
                    } else if (this.action.equalsIgnoreCase("download")) {
                        this.activity.downloadSong(mediaItem, this.index);
                    } else if (this.action.equalsIgnoreCase("favorite")) {
                        this.activity.toggleFavorite(mediaItem, this.index);
                    } else if (this.action.equalsIgnoreCase("add_to_playlist")) {
                        this.activity.addToPlaylist(mediaItem, this.index);
                    } else if (this.action.equalsIgnoreCase("add_to_queue")) {
                        this.activity.addToQueue(mediaItem, this.index);
                    }
                }
            } catch (Exception e2) {
            }
        } else {
            // The first reply had no body, so the title search is tried and its reply goes to
            // ResponseErrorCallback.
            ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class).getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).enqueue(new ResponseErrorCallback(this));
        }
    }
}
