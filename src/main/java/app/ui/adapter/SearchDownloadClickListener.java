/*
 * Handles a search result's download button. With write permission and no sign of an existing
 * download, it passes a copy of the results and the item's index to the search activity as a
 * "download" action and logs it. Otherwise it toasts or requests permission.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;

import java.util.ArrayList;

/**
 * The download button of a search result: the search screen downloads it ("download" action),
 * unless it is already downloaded; without the storage permission it asks for it first.
 */
public class SearchDownloadClickListener implements View.OnClickListener {
    public final SearchResultAdapter adapter;
    /**
     * The Download record found at bind time, or null.
     */
    public final Download download;
    public final MediaItem item;

    public SearchDownloadClickListener(SearchResultAdapter adapter, Download download, MediaItem item) {
        this.adapter = adapter;
        this.download = download;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(adapter.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Example: a null record and an image URL without "offline" start the download, and
            // anything else only toasts.
            if (download == null && !item.getImageUrl().contains("offline")) {
                // The index comes from indexOf, so it is the first element equal to item, and -1
                // if item is no longer in adapter.items.
                adapter.activity.handleItemAction(new ArrayList<>(adapter.items), adapter.items.indexOf(item), "download");
                AppUtils.logDownload(adapter.ipResponse, item);
            } else {
                Toast.makeText(adapter.context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Nothing is downloaded on this tap; the user taps again after granting.
            adapter.activity.requestFilePermissions();
        }
    }
}
