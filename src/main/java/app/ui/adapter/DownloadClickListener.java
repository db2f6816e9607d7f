package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import com.lanlevan.musicdownloader.app.util.AppUtils;

/**
 * Starts a download for a song list row, or asks for storage permission.
 */
public class DownloadClickListener implements View.OnClickListener {

    public final RecommendationAdapter holder;
    public final Download download;
    public final MediaItem item;

    public DownloadClickListener(RecommendationAdapter holder, Download download, MediaItem item) {
        this.holder = holder;
        this.download = download;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Without permission nothing is queued, and the user must tap again after granting it.
        if (holder.activity.hasStoragePermission()) {
            // Items already downloaded, by record or by "offline" in the image URL, only get a
            // toast and are not logged.
            if (download == null && !item.getImageUrl().contains("offline")) {
                holder.activity.startDownload(item);
                AppUtils.logDownload(holder.ipResponse, item);
            } else {
                Toast.makeText(holder.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            holder.activity.showPermissionDialog();
        }
    }
}
