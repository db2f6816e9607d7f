/*
 * Adds two buttons, favorite and close, to the player notification that ExoPlayer's
 * PlayerNotificationManager builds. createCustomActions builds each button as an action whose
 * pending intent broadcasts the button's name to this app's package. getCustomActions chooses
 * which of those actions appear, and onCustomAction handles a press. Close broadcasts a stop
 * request. Favorite toggles the item at the player's current window index in the list given to the
 * constructor, then shows a toast, so that list has to match the player's playlist window for
 * window.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomActionNotification implements PlayerNotificationManager.CustomActionReceiver {
    //Static constants
    public static final int STATIC_ACTION_CLOSE_REQUEST_CODE = 43416;
    public static final int STATIC_ACTION_FAVORITE_REQUEST_CODE = 55347;
    public static final String STATIC_ACTION_CLOSE = "Close" ;
    public static final String STATIC_ACTION_FAVORITE = "Favorite" ;
    public static final String CONSTANTS_ACTION = "constant_action" ;

    public Context context;
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();

    public NotificationCompat.Action favorite;
    public NotificationCompat.Action close;

    /**
     * The list is kept as given and not copied, so later changes the caller makes to it are seen
     * here.
     */
    public CustomActionNotification(Context context, ArrayList<MediaItem> mediaSources) {
        this.context = context;
        this.mediaItems = mediaSources;
    }

    //Creating the custom actions
    @Override
    public Map<String, NotificationCompat.Action> createCustomActions(Context context, int instanceId) {
        // Replaces the constructor's context with this one. onCustomAction later uses it to send
        // the stop broadcast and show toasts.
        this.context = context;

        //Favorite action stuff
        PendingIntent pend_intentFavorite = PendingIntent.getBroadcast(context, STATIC_ACTION_FAVORITE_REQUEST_CODE, new Intent(STATIC_ACTION_FAVORITE).setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
        // The pending intent above broadcasts the action "Favorite" only to this package.
        // FLAG_CANCEL_CURRENT drops any older pending intent with the same request code before the
        // new one is made.
        favorite = new NotificationCompat.Action(R.drawable.ic_favorite_black_24dp,STATIC_ACTION_FAVORITE,pend_intentFavorite);

        //Close notification stuff
        PendingIntent pend_intentClose = PendingIntent.getBroadcast(context, STATIC_ACTION_CLOSE_REQUEST_CODE, new Intent(STATIC_ACTION_CLOSE).setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
        close = new NotificationCompat.Action(R.drawable.ic_close_black_24dp, STATIC_ACTION_CLOSE, pend_intentClose);

        //Create a map with all our custom actions
        Map<String,NotificationCompat.Action> custom_actions_ = new HashMap<>();
        // The keys must equal the names that getCustomActions returns, because the manager looks
        // actions up in this map by those names.
        custom_actions_.put(STATIC_ACTION_FAVORITE,favorite);
        custom_actions_.put(STATIC_ACTION_CLOSE, close);

        return custom_actions_;
    }

    @Override
    public List<String> getCustomActions(Player player) {
        ArrayList<String> actions = new ArrayList<>();
        // These names choose which of the created actions are shown. An action missing from this
        // list is never added to the notification.
        actions.add(STATIC_ACTION_FAVORITE);
        actions.add(STATIC_ACTION_CLOSE);

        return actions;
    }

    @Override
    public void onCustomAction(Player player, String action, Intent intent) {
        // The match ignores case, so "close" or "CLOSE" still counts as the close action.
        if(action.equalsIgnoreCase(STATIC_ACTION_CLOSE)){
            // This intent has no package set, so any receiver registered for this action string
            // gets the stop request.
            Intent stopServiceIntent = new Intent("stop_music_player_service_mp3downloader_waptrick");
            context.sendBroadcast(stopServiceIntent);
        }else if(action.equalsIgnoreCase(STATIC_ACTION_FAVORITE)) {
            // The player's current window index must be a valid index into mediaItems, or get
            // throws.
            MediaItem mediaItem = mediaItems.get(player.getCurrentWindowIndex());
            // The favorite state is read before the toggle. A non-null result means the item was a
            // favorite, the toggle removes it, and the toast says "removed".
            Favorite favorite = AppConfigHelper.getFavorite(mediaItem.getMediaId());
            AppConfigHelper.toggleFavorite(mediaItems.get(player.getCurrentWindowIndex()));
            if (favorite != null) {
                Toast.makeText(context, mediaItem.getTitle() + " removed from Favorites", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, mediaItem.getTitle() + " added to Favorites", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
