package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;

import base.data.storage.download.helper.AppConfigHelper;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import d.c.b.a.a;

import g.g0;

import i.a.e.h_2;
import i.a.e.l;

import j.b_2;
import j.d_2;
import j.x;
import j.y;

import java.util.ArrayList;

/**
 * Handles the scraped search page for the song at index in songList. It turns the first result
 * into a MediaItem and runs the requested action on it. Every other path falls back to getSong,
 * and the four reply callbacks all do the same thing.
 */
public class SongSearchCallback implements d_2<g0> {
    public final BrowseplaylistsongsActivity activity;
    public final ProgressDialog dialog;
    public final String action;
    public final ArrayList songList;
    public final int index;

    /**
     * index must be a valid position in songList, because every fallback reads that entry's title.
     */
    public SongSearchCallback(BrowseplaylistsongsActivity activity, ProgressDialog dialog, String action, ArrayList songList, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.songList = songList;
        this.index = index;
    }

    /**
     * If the page request fails, getSong is queried with the title plus " song". The dialog stays
     * up until FailureCallback closes it.
     */
    @Override
    public void onFailure(b_2<g0> call, Throwable t) {
        ((RequestAPI) a.a(new y.b_2(), RequestAPI.class)).getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).a(new FailureCallback(this));
    }

    @Override
    public void onResponse(b_2<g0> call, x<g0> response) {
        // A null body goes to the getSong fallback in the else branch, which reports to
        // ResponseErrorCallback.
        if (response.b != null) {
            // The dialog is closed before parsing, so it is already gone while the empty or
            // parse-error fallback runs. Those callbacks therefore check isShowing.
            this.dialog.dismiss();
            ArrayList<h_2> divElements;
            try {
                // Each matching div is one result entry on the page.
                divElements = d.i.b.b.b.m.d_2.e(response.b.f()).e("div.yt-lockup-content");
                if (divElements.size() <= 0) {
                    // Nothing found in the page: fall back to the song search API
                    y.b_2 builder = new y.b_2();
                    builder.a(JdkmdenJav.getBaseUrl());
                    builder.a(j.b0.a.a.a());
                    RequestAPI api = builder.a().a(RequestAPI.class);
                    api.getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).a(new ListEmptyCallback(this));
                    return;
                }
            } catch (Exception e) {
                ((RequestAPI) a.a(new y.b_2(), RequestAPI.class)).getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).a(new ParseErrorCallback(this));
                // A page that throws while parsing takes the getSong fallback above, reporting to
                // ParseErrorCallback.
                return;
            }
            try {
                // Only the first result is used, and the rest are ignored.
                h_2 contentDiv = (h_2) divElements.get(0);
                // href and title stay empty if the h3 or link is missing, so mediaId then comes
                // out empty.
                String href = "";
                String title = "";
                // These selectors match the class attribute exactly, including its spaces. A
                // change in spacing finds nothing.
                h_2 h3Element = contentDiv.f("h3[class=\"yt-lockup-title \"]");
                if (h3Element != null) {
                    l aElement = h3Element.f("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                    if (aElement != null) {
                        href = aElement.b("href");
                        title = aElement.b("title");
                    }
                }
                // With a badges div, an entry is used only if it has no live badge. Without one,
                // the else branch always uses it.
                h_2 badgesElement = contentDiv.f("div[class=\"yt-lockup-badges\"]");
                if (badgesElement != null) {
                    l liveBadge = badgesElement.f("span[class=\"yt-badge  yt-badge-live\"]");
                    // Live streams are skipped
                    if (liveBadge == null) {
                        // replace strips every "/watch?v=", e.g. "/watch?v=abc123" gives "abc123".
                        String mediaId = href.replace("/watch?v=", "");
                        MediaItem mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", mediaId, title, JdkmdenJav.getBaseUrl() + "api/trackUrl?mediaId=" + mediaId + "&title=" + title + this.activity.ipInfo.getURLEncoded());
                        mediaItem.setFastDl(true);
                        // A saved download with the same mediaId takes the place of the new item.
                        Download downloadedSong = AppConfigHelper.findDownload(mediaItem.getMediaId());
                        if (downloadedSong != null) {
                            mediaItem = downloadedSong.getMediaItem();
                        }
                        this.activity.currentMediaItem = mediaItem;
                        // pendingSongList grows by one per resolved song. "play" passes its last
                        // index, which is the item just added.
                        this.activity.pendingSongList.add(mediaItem);
                        // An action matching none of these still sets currentMediaItem and adds to
                        // pendingSongList, and nothing more runs.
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
                } else {
                    // Same steps as the no-live-badge case, for entries that have no badges div.
                    String mediaId = href.replace("/watch?v=", "");
                    MediaItem mediaItem = new MediaItem("Music Downloader", "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", mediaId, title, JdkmdenJav.getBaseUrl() + "api/trackUrl?mediaId=" + mediaId + "&title=" + title + this.activity.ipInfo.getURLEncoded());
                    mediaItem.setFastDl(true);
                    Download downloadedSong2 = AppConfigHelper.findDownload(mediaItem.getMediaId());
                    if (downloadedSong2 != null) {
                        mediaItem = downloadedSong2.getMediaItem();
                    }
                    this.activity.currentMediaItem = mediaItem;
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
                }
            } catch (Exception e2) {
            }
        } else {
            ((RequestAPI) a.a(new y.b_2(), RequestAPI.class)).getSong(((MediaItem) this.songList.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey()).a(new ResponseErrorCallback(this));
        }
    }
}
