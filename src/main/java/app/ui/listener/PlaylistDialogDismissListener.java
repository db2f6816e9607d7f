/*
 * Works for any activity whose layout has R.id.recyclerView: on dismiss it looks the list up by id
 * and rebinds whatever adapter it holds.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.mp3downloader.musicdownloader.waptrick.android.R;

/** After the playlist sheet closes, the screen's song list (recyclerView) is redrawn. */
public class PlaylistDialogDismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;

    public PlaylistDialogDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Skipped when no adapter is set yet, since there are no rows to redraw.
        if (list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
