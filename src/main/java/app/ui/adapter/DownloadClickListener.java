/*
 * Handles the download button on recommendation rows. With storage permission it starts a download
 * of the item and logs it; otherwise it shows the activity's permission dialog.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class DownloadClickListener implements View.OnClickListener {

    public final RecommendationAdapter adapter;
    public final Download download;
    public final MediaItem item;

    public DownloadClickListener(RecommendationAdapter adapter, Download download, MediaItem item) {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity.hasStoragePermission()) {
            // The record was captured when the row was bound. An image URL containing "offline"
            // also gets the already-downloaded toast instead of a new download.
            if (download == null && !item.getImageUrl().contains("offline")) {
                adapter.activity.startDownload(item);
                AppUtils.logDownload(adapter.ipResponse, item);
            } else {
                Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            adapter.activity.showPermissionDialog();
        }
    }
}
