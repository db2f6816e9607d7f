/*
 * Handles the download button on trending song rows and checks the write-storage permission
 * itself. With the permission it starts and logs a download for an item that is neither recorded
 * nor marked offline; without it, it asks the activity to request the permission.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class TrendingDownloadClickListener implements View.OnClickListener {

    public final TrendingSongAdapter adapter;
    public final Download download;
    public final MediaItem item;

    public TrendingDownloadClickListener(TrendingSongAdapter adapter, Download download, MediaItem item) {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The adapter's activity serves both as the context for the permission check and as the
        // target of the calls below.
        TrendingdetailActivity activity = adapter.activity;
        // Only a granted permission lets the download go ahead. Any other value leads to a
        // permission request instead.
        boolean hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (hasWriteStoragePermission) {
            // download is the record captured at bind time; an image URL containing "offline" also
            // counts as already downloaded.
            if (download == null && !item.getImageUrl().contains("offline")) {
                adapter.activity.startDownload(item);
                AppUtils.logDownload(adapter.ipResponse, item);
            } else {
                Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            adapter.activity.requestStoragePermission();
        }
    }
}
