/*
 * Writes the option shared through the one-element selected array to the "radio_autoplay_options"
 * preference, which PlayExtractorListener reads after each play, then confirms with a toast.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

/** The autoplay dialog's OK: stores the chosen option. */
public class AutoplayConfirmListener implements DialogInterface.OnClickListener {
    public final BrowseplaylistsongsActivity activity;
    public final String[] selected;

    public AutoplayConfirmListener(BrowseplaylistsongsActivity activity, String[] selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // selected[0] holds whatever AutoplaySpinnerListener last set, so both listeners must be
        // given the same array.
        AppConfigHelper.putStringPref("radio_autoplay_options", selected[0]);
        Toast.makeText(activity, "Saved.", Toast.LENGTH_SHORT).show();
    }
}
