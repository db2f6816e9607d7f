/*
 * Completes a song lookup when SongSearchCallback could not read or parse the search page and fell
 * back to getSong. On a body it builds a MediaItem from the response, substitutes the stored
 * download for that media id if present, stores it as the activity's current item, appends it to
 * pendingSongList and runs the action chosen by the outer callback. On a null body or a failed
 * call it dismisses the dialog and shows a short toast. Its only field is the outer callback,
 * which carries all shared state.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParseErrorCallback implements Callback<SongResponse> {
    /**
     * Source of the activity, dialog, action, songList and index used when the reply arrives.
     */
    public final SongSearchCallback outer;

    public ParseErrorCallback(SongSearchCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(Call<SongResponse> call, Throwable t) {
        // Failure adds nothing to pendingSongList and leaves currentMediaItem unchanged.
        this.outer.dialog.dismiss();
        Toast.makeText(this.outer.activity, "Data is not found. 😥 \nTry again on another song", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
        if (response.body() != null) {
            if (this.outer.dialog.isShowing()) {
                this.outer.dialog.dismiss();
            }
            // The last two constructor arguments are fixed for every item built from this
            // response.
            MediaItem mediaItem = new MediaItem(response.body().getArtist(), response.body().getImageUrl(), response.body().getMediaId(), response.body().getTitle(), response.body().getTrackUrl(this.outer.activity.ipInfo), true, "");
            // A stored download for the same media id wins over the freshly built item.
            Download downloadedSong = AppConfigHelper.getDownload(mediaItem.getMediaId());
            if (downloadedSong != null) {
                mediaItem = downloadedSong.getMediaItem();
            }
            this.outer.activity.currentMediaItem = mediaItem;
            // The item is appended before dispatch, so the play branch can use the last index of
            // the list.
            this.outer.activity.pendingSongList.add(mediaItem);
            if (this.outer.action.equalsIgnoreCase("play")) {
                // With three pending items the new one is at index 2; outer.index locates the song
                // in songList.
                this.outer.activity.playSongAndQueue(this.outer.activity.pendingSongList, this.outer.songList, this.outer.activity.pendingSongList.size() - 1, this.outer.index);
            } else if (this.outer.action.equalsIgnoreCase("download")) {
                this.outer.activity.downloadSong(mediaItem, this.outer.index);
            } else if (this.outer.action.equalsIgnoreCase("favorite")) {
                this.outer.activity.toggleFavorite(mediaItem, this.outer.index);
            } else if (this.outer.action.equalsIgnoreCase("add_to_playlist")) {
                this.outer.activity.addToPlaylist(mediaItem, this.outer.index);
            } else if (this.outer.action.equalsIgnoreCase("add_to_queue")) {
                this.outer.activity.addToQueue(mediaItem, this.outer.index);
            }
        } else {
            this.outer.dialog.dismiss();
            Toast.makeText(this.outer.activity, "Data is not found. 😥 \nTry again on another song", Toast.LENGTH_SHORT).show();
        }
    }
}
