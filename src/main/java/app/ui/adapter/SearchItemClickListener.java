/*
 * Handles a tap on one search-result row. It hands a copy of the adapter's list and this row's
 * position to adapter.activity as a "play" action, logs the play with the adapter's IP response,
 * and shows a short toast with the title.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;

import java.util.ArrayList;

/**
 * Tap on a search result: the search screen plays it (a copy of the list, the row position, the
 * "play" action), and the play is logged.
 */
public class SearchItemClickListener implements View.OnClickListener {
    public final SearchResultAdapter adapter;
    public final MediaItem item;
    public final int position;

    public SearchItemClickListener(SearchResultAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A new ArrayList is built on each tap, so later edits to adapter.items do not reach the
        // list handed over.
        adapter.activity.handleItemAction(new ArrayList<>(adapter.items), position, "play");
        AppUtils.logPlay(adapter.ipResponse, item);
        Toast.makeText(adapter.context, "Playing.. " + item.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
