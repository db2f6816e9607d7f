/*
 * Handles the download button on a player queue row built by PlayerAdapter. With write permission
 * it either starts the download through the adapter's activity and logs it, or toasts that the
 * song is already downloaded. Without the permission it asks for both read and write storage
 * access instead.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;

/**
 * Starts a download for a row of PlayerDefaultActivity's queue, or asks for storage permission.
 */
public class PlayerDownloadClickListener implements View.OnClickListener {

    public final PlayerAdapter adapter;
    /**
     * The Download record found when the row was bound, or null if there was none.
     */
    public final Download download;
    public final MediaItem item;

    public PlayerDownloadClickListener(PlayerAdapter adapter, Download download, MediaItem item) {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(adapter.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Example: a null download and an image URL without "offline" start a download. Either
            // a record or "offline" in the URL leads only to the toast.
            if (download == null && !item.getImageUrl().contains("offline")) {
                adapter.activity.startDownload(item);
                AppUtils.logDownload(adapter.ipResponse, item);
            } else {
                Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 124 is the request code that the activity's permission-result callback receives.
            // Nothing is downloaded on this tap.
            ActivityCompat.requestPermissions(adapter.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
        }
    }
}
