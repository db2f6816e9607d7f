/*
 * Lists notification items with their title and message, in the list and order the activity
 * supplies. A tap calls open, which first gives the activity's interstitial ad a chance to show,
 * then always starts the playlist-songs screen with the notification item as an extra. The ad step
 * never holds back navigation: the songs screen is started in the same call whether or not an ad
 * was shown.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.activity.NotificationActivity;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.List;

/**
 * The opened notifications, as NotificationActivity orders them. A tap may show the interstitial,
 * then opens the notification's mix again.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    public NotificationActivity activity;
    public List<NotificationItem> items;

    public NotificationAdapter(NotificationActivity activity, List<NotificationItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(ImageLoader.inflate(parent, R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        NotificationItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.messageView.setText(item.getMessage());
        // The lambda captures this bind's item, so a recycled row opens the notification it
        // currently shows.
        holder.itemView.setOnClickListener(view -> open(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void open(NotificationItem item) {
        // An ad is considered only when the activity has an interstitial object and
        // AppUtils.shouldShowAd agrees. Otherwise the screen opens straight away.
        if (activity.interstitialAd != null && AppUtils.shouldShowAd()) {
            // A loaded ad is shown directly, and an unloaded one is left to the activity's
            // showInterstitialAd.
            if (activity.interstitialAd.isLoaded()) {
                activity.interstitialAd.show();
            } else {
                activity.showInterstitialAd();
            }
        }
        Intent intent = new Intent(activity, BrowseplaylistsongsActivity.class);
        // The songs screen reads the notification under this key.
        intent.putExtra("notificationItemIntent", item);
        activity.startActivity(intent);
    }

    /** A row of item_notification: title and message. */
    public static class NotificationHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView messageView;

        public NotificationHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            messageView = view.findViewById(R.id.tv_message);
        }
    }
}
