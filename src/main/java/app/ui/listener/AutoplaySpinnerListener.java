/*
 * Writes the spinner's choice into a one-element array shared with AutoplayConfirmListener, so the
 * OK handler can read it without a field on the activity.
 */
package app.ui.listener;

import android.view.View;
import android.widget.AdapterView;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/** The autoplay dialog's spinner: the chosen option is held for the OK button. */
public class AutoplaySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final String[] selected;
    public final String[] options;

    public AutoplaySpinnerListener(BrowseplaylistsongsActivity activity, String[] selected, String[] options) {
        this.selected = selected;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes options, so options must be in the same order as the spinner's entries.
        selected[0] = options[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
