/*
 * Shows a list of explore items as cards, each with a title and a card color, and attaches an
 * ExploreClickListener to every card. The click listeners reach back through the public context,
 * items and activity fields, so these make up the state the two classes share.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.BrowseActivity;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.util.AppUtils;

public class ExploreAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<ExploreItem> items;
    public BrowseActivity activity;

    public ExploreAdapter(Context context, List<ExploreItem> items) {
        this.context = context;
        this.items = items;
        // The cast throws ClassCastException unless the adapter is built from a BrowseActivity.
        // The click listener depends on this field for the ad configuration and the interstitial.
        this.activity = (BrowseActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ImageLoader.inflate(parent, R.layout.item_browse, parent, false);
        return new ExploreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExploreViewHolder viewHolder = (ExploreViewHolder) holder;
        ExploreItem item = items.get(position);

        // The color is set again on every bind, so a recycled card never keeps the previous item's
        // color.
        viewHolder.cardView.setCardBackgroundColor(AppUtils.getCardColor());
        viewHolder.titleView.setText(item.getTitle());

        // A new listener is made on each bind and captures the item now bound, so a recycled view
        // opens that item and not the one it showed before.
        viewHolder.itemView.setOnClickListener(new ExploreClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        // items must not be null; an empty list shows no cards.
        return items.size();
    }

    /**
     * Looks up the card and title views once per holder, and binds reuse them.
     */
    public class ExploreViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView titleView;

        public ExploreViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            titleView = view.findViewById(R.id.tv_name);
        }
    }
}
