/*
 * Click handler for the playlist sheet's new-playlist button. In the library it defers to the
 * activity's own dialog. Elsewhere it shows a title dialog whose Create button saves the playlist,
 * then swaps the sheet's adapter for one built from the updated playlists, for the same song.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import app.ui.adapter.PlaylistChooserAdapter;

/**
 * The playlist sheet's "new playlist" button (layout_playlist_options_dialog, on any screen):
 * asks for a title, creates the playlist and shows it in the sheet's list.
 */
public class NewPlaylistClickListener implements View.OnClickListener {
    public final Activity activity;

    public NewPlaylistClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The library's sheet: the library's own create dialog, which reopens the sheet.
        if (activity instanceof LibraryActivity) {
            ((LibraryActivity) activity).showCreatePlaylistDialog(false);
            return;
        }
        // Inflated with no parent, because the dialog supplies the container.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_playlist_create_new, null);
        EditText titleText = dialogView.findViewById(R.id.editText_playlist_title);
        // Looked up from the clicked button's root view, which is the sheet's window, so this
        // finds the sheet's list rather than the screen's.
        RecyclerView playlistList = view.getRootView().findViewById(R.id.recyclerView);
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.text_add_new_playlist)
                .setView(dialogView)
                .setPositiveButton("Create", (dialog, which) -> {
                    // The title is read when Create is pressed, not when the dialog opens.
                    String title = titleText.getText().toString();
                    AppConfigHelper.createPlaylist(title);
                    PlaylistChooserAdapter chooser = (PlaylistChooserAdapter) playlistList.getAdapter();
                    // The old adapter's item carries over, so the rebuilt list still adds to the
                    // same song; the cast assumes the sheet's list uses PlaylistChooserAdapter.
                    playlistList.setAdapter(new PlaylistChooserAdapter(activity, AppConfigHelper.getPlaylists(), chooser.item));
                    Toast.makeText(activity, title + " created successfully", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
