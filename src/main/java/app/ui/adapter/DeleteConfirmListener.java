/*
 * Confirms a delete from the downloads list. It finds the stored download record for the item's
 * media id, removes its file, drops the record, reloads the activity's list and reports the
 * outcome in a toast.
 */
package app.ui.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.io.File;
import java.io.IOException;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final DownloadsAdapter adapter;
    public final MediaItem item;

    public DeleteConfirmListener(DownloadsAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Download download = AppConfigHelper.getDownload(item.getMediaId());

        if (download != null) {
            try {
                File file = new File(download.getFilePath());
                // A path that is not a regular file, such as one already removed, skips the
                // delete, and the record is still dropped.
                if (file.isFile()) {
                    if (!file.delete()) {
                        throw new IOException("Not deleted: " + file);
                    }
                }
                // Reached only when the file is gone or was never a regular file, so a failed
                // delete keeps the record and shows the error toast instead.
                AppConfigHelper.deleteDownload(item);
                adapter.activity.refreshDownloads();
                Toast.makeText(adapter.context, "File deleted", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(adapter.context, "An error occured..", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(adapter.context, "An error occured.", Toast.LENGTH_SHORT).show();
        }
    }
}
