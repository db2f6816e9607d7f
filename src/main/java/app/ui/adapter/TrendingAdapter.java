/*
 * Binds a list of countries into trending cards, each showing the country name on a colour from
 * AppUtils.getCardColor. A tap opens that country's trending detail through
 * TrendingItemClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.model.Country;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

import com.lanlevan.musicdownloader.app.util.AppUtils;

public class TrendingAdapter extends RecyclerView.Adapter {

    public Context context;
    public TrendingActivity activity;

    public List<Country> items;

    public TrendingAdapter(Context context, List<Country> items) {
        this.context = context;
        this.items = items;
        // Throws ClassCastException unless the context is a TrendingActivity; the item listener
        // reads its ad setup through this field.
        activity = (TrendingActivity) context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrendingViewHolder vh = (TrendingViewHolder) holder;
        Country item = items.get(position);
        // Called on every bind rather than stored per country, so a card's colour follows whatever
        // the call returns at that moment.
        vh.cardView.setCardBackgroundColor(AppUtils.getCardColor());
        vh.nameView.setText(item.getName());
        // The listener holds the country object itself, not a position, so it stays tied to this
        // entry.
        vh.itemView.setOnClickListener(new TrendingItemClickListener(this, item));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = com.lanlevan.musicdownloader.app.helper.ImageLoader.inflate(parent, R.layout.item_trending, parent, false);
        return new TrendingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class TrendingViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView nameView;

        public TrendingViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

}
