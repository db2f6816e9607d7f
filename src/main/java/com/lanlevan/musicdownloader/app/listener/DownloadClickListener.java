/*
 * Click handler on the player that starts a download of the current song and logs it, once the
 * storage permission is held.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;

/** Downloads the song now playing, or asks for the storage permission first. */
public class DownloadClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public DownloadClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MediaItem item = FavoriteClickListener.currentItem(activity);
        if (item == null) {
            return;
        }
        // Without the permission nothing is checked or started; the permission dialog is shown
        // instead.
        if (activity.hasStoragePermission()) {
            // A song that already has a download record, or whose image URL contains "offline",
            // gets the already-downloaded toast instead of a second download.
            if (AppConfigHelper.getDownload(item.getMediaId()) == null && !item.getImageUrl().contains("offline")) {
                activity.startDownload(item);
                // Logged only after the download has been started, with the activity's ipResponse.
                AppUtils.logDownload(activity.ipResponse, item);
            } else {
                Toast.makeText(activity, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.showPermissionDialog();
        }
    }
}
