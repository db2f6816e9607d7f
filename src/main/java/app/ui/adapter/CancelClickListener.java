/*
 * Dialog button handler whose click does nothing; the adapter given to its constructor is not
 * stored.
 */
package app.ui.adapter;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(DownloadsAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
