/*
 * An empty click handler: no preference is written, so the value AutoplayConfirmListener last
 * stored stays in effect.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/** The autoplay dialog's Cancel: the stored option stays. */
public class AutoplayCancelListener implements DialogInterface.OnClickListener {
    public AutoplayCancelListener(BrowseplaylistsongsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
