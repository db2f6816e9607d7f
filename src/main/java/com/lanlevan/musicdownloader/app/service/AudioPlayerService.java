/*
 * Background music service: screens bind through MyBinder, hand it a list with getplayerInstance,
 * and then read back the queue and the player. mediaItems and the ExoPlayer playlist are kept in
 * the same order, because every lookup maps the player's window index straight into mediaItems.
 * addAudio, removeAudio and getplayerInstance change both lists together and then republish the
 * media session queue. getPlayer creates the player lazily along with its notification, and after
 * releasePlayer the next getPlayer builds a fresh one. Receivers registered in onCreate let other
 * parts add a song, stop playback or end the service.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The music player: one ExoPlayer that plays the queue the screens hand it, also in the
 * background, with a playback notification. Screens bind it (MyBinder) and show its player.
 */
public class AudioPlayerService extends Service {
    public final IBinder mBinder = new MyBinder();
    public SimpleExoPlayer player;
    /** The queue; the player's window index points into it. */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Empty until a list is played, then the mode string that getplayerInstance was last given.
     */
    public String currentState = "";
    /**
     * True until the first getplayerInstance call, and never set back to true afterwards.
     */
    public boolean firstPlay = true;
    public PlayerNotificationManager playerNotificationManager;
    public MediaSessionCompat mediaSession;

    /**
     * Every binding client gets the same binder, and getService returns this instance itself, so
     * clients call its methods and fields directly.
     */
    public class MyBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the process, the service is not recreated until something starts or
        // binds it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The session lives as long as the service: getPlayer hands its token to the notification,
        // and updateSessionQueue publishes the queue into it.
        mediaSession = new MediaSessionCompat(this, Constants.MEDIA_SESSION_TAG);
        mediaSession.setActive(true);
        // Registered as not exported, so only broadcasts from within the app reach these three
        // receivers.
        ContextCompat.registerReceiver(this, addAudioReceiver, new IntentFilter("add_new_audio_mp3downloader_waptrick"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, stopMusicReceiver, new IntentFilter("stop_music_player_mp3downloader_waptrick"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, stopServiceReceiver, new IntentFilter("stop_music_player_service_mp3downloader_waptrick"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // The player is released before the session, and each receiver registered in onCreate is
        // unregistered here so that none outlives the service.
        releasePlayer();
        mediaSession.release();
        unregisterReceiver(addAudioReceiver);
        unregisterReceiver(stopMusicReceiver);
        unregisterReceiver(stopServiceReceiver);
        super.onDestroy();
    }

    /** The player, an idle one with an empty queue until something is played. */
    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            // Built only once; the queue listener, the notification manager and the session token
            // are attached on this first build only.
            player = new SimpleExoPlayer.Builder(this).build();
            player.addListener(new QueueListener());
            // The notification takes its title, text and picture from DescriptionAdapter, and
            // NotificationListener moves the service into and out of the foreground.
            playerNotificationManager = new PlayerNotificationManager.Builder(this, Constants.PLAYBACK_NOTIFICATION_ID, Constants.PLAYBACK_CHANNEL_ID, new DescriptionAdapter())
                    .setChannelNameResourceId(R.string.playback_channel_name)
                    .setCustomActionReceiver(new CustomActionNotification(this, mediaItems))
                    .setNotificationListener(new NotificationListener())
                    .build();
            playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
            playerNotificationManager.setPlayer(player);
        }
        return player;
    }

    /**
     * Replaces the queue with the list and plays it from index. mode (the screen's kind of list,
     * e.g. "radio", "player") is kept as the current state.
     */
    public SimpleExoPlayer getplayerInstance(ArrayList<MediaItem> list, int index, String mode) {
        // The caller's list is copied first, so clearing mediaItems cannot empty it even when the
        // caller passes mediaItems itself.
        ArrayList<MediaItem> queue = new ArrayList<>(list);
        mediaItems.clear();
        mediaItems.addAll(queue);
        currentState = mode;
        firstPlay = false;
        // Each song becomes an ExoPlayer item through toSource, in the same order, which keeps
        // window indexes aligned with mediaItems.
        List<com.google.android.exoplayer2.MediaItem> sources = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            sources.add(toSource(item));
        }
        // setMediaItems replaces the player's whole playlist and starts at index, position 0; for
        // example, a list of 10 with index 3 plays the fourth song. getPlayer runs first, so
        // player is not null on the lines that follow.
        getPlayer().setMediaItems(sources, index, 0);
        player.prepare();
        player.setPlayWhenReady(true);
        updateSessionQueue();
        // Started as well as bound, so the music goes on when the screens unbind.
        startService(new Intent(this, AudioPlayerService.class));
        return player;
    }

    public List<MediaItem> currentSongList() {
        return mediaItems;
    }

    public String getTitleSongNowPlaying() {
        // Returns an empty string when there is no player or no queue, so the notification title
        // never indexes into an empty list.
        if (player == null || mediaItems.isEmpty()) {
            return "";
        }
        // The player's current window index is used directly as a position in mediaItems.
        return mediaItems.get(player.getCurrentWindowIndex()).getTitle();
    }

    public String getCurrentState() {
        return currentState;
    }

    public boolean isFirstPlay() {
        return firstPlay;
    }

    /** Radio: the player's autoplay setting, shared with its settings dialog (see QueueListener). */
    public boolean isAutoPlay() {
        // Read from preferences on each call, so a change made in the settings dialog or by
        // RadioClickListener applies from the next song on.
        return AppConfigHelper.getBooleanPref("saved_autoplay_player");
    }

    public void setAutoPlay(boolean autoPlay) {
        AppConfigHelper.putBooleanPref("saved_autoplay_player", autoPlay);
    }

    public int getRepeatMode() {
        return getPlayer().getRepeatMode();
    }

    public void setRepeatMode(int repeatMode) {
        getPlayer().setRepeatMode(repeatMode);
    }

    public void setShuffleMode(boolean shuffle) {
        getPlayer().setShuffleModeEnabled(shuffle);
    }

    /** Takes the song at position off the queue and tells the player screen. */
    public void removeAudio(int position) {
        // The same position is removed from both lists to keep them aligned; a position out of
        // range throws in the ArrayList before the player is touched.
        mediaItems.remove(position);
        getPlayer().removeMediaItem(position);
        updateSessionQueue();
        // setPackage limits the broadcast to this app.
        sendBroadcast(new Intent("broadcast_receive_removed_audio_waptrick").setPackage(getPackageName()));
    }

    public void addAudio(MediaItem item) {
        mediaItems.add(item);
        // The song goes to the end of both lists, so the indexes stay aligned.
        getPlayer().addMediaItem(toSource(item));
        // A queue that has played to its end moves on to the added song.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            // For example, a queue of 5 that has ended gets a sixth song and seeks to index 5.
            player.seekTo(mediaItems.size() - 1, 0);
        }
        updateSessionQueue();
    }

    /** Radio: when the queue's last song starts, up to four songs related to it follow. */
    public void queueRelatedSongs(MediaItem item) {
        // The request runs asynchronously and its callback comes later, possibly after
        // releasePlayer; the check on player below covers that.
        ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class).getRecommendation(item.getMediaId()).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.body() == null || player == null) {
                    return;
                }
                int added = 0;
                // Songs already in the queue are skipped by media id through MediaItem.equals; for
                // example, six results with two duplicates add the first four new ones.
                for (MediaItem related : response.body().getResults()) {
                    if (added < 4 && !mediaItems.contains(related)) {
                        addAudio(related);
                        added++;
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
            }
        });
    }

    public com.google.android.exoplayer2.MediaItem toSource(MediaItem item) {
        // A downloaded song plays from its file.
        Download download = AppConfigHelper.getDownload(item.getMediaId());
        // A Download row whose file no longer exists falls back to the stream URL instead of
        // failing.
        String uri = download != null && new File(download.getFilePath()).exists()
                ? Uri.fromFile(new File(download.getFilePath())).toString() : item.getTrackUrl();
        // The app song's media id is copied onto the ExoPlayer item, which links the two.
        return new com.google.android.exoplayer2.MediaItem.Builder().setUri(uri).setMediaId(item.getMediaId()).build();
    }

    public void updateSessionQueue() {
        // The queue is rebuilt from scratch each time, with positions as item ids, so the ids stay
        // 0 to n-1 after removals.
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            queue.add(new MediaSessionCompat.QueueItem(Samples.getMediaDescriptionFromMediaItem(this, mediaItems.get(i)), i));
        }
        mediaSession.setQueue(queue);
    }

    public void releasePlayer() {
        if (player != null) {
            // The notification is detached before the player is released, and player is set to
            // null so that the next getPlayer builds a new one. The queue is cleared as well, so
            // title lookups return an empty string afterwards.
            playerNotificationManager.setPlayer(null);
            player.release();
            player = null;
        }
        mediaItems.clear();
    }

    public BroadcastReceiver addAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The song arrives as a Parcelable extra under the same key as the action name, and a
            // toast appears only when the sender sets the toast extra to true.
            MediaItem item = intent.getParcelableExtra("add_new_audio_mp3downloader_waptrick");
            addAudio(item);
            if (intent.getBooleanExtra("add_new_audio_mp3downloader_show_toast_waptrick", false)) {
                Toast.makeText(context, item.getTitle() + " added to queue", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** The sleep timer's end: the music stops. */
    public BroadcastReceiver stopMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null) {
                // stop keeps the player and its queue, so playback can be prepared again later;
                // with no player there is nothing to stop.
                player.stop();
            }
        }
    };

    /** The notification's Close: the player is let go and the service ends. */
    public BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Releases the player, leaves the foreground and removes the notification, then asks
            // the service to stop; stopSelf ends the service only once no screen is still bound.
            releasePlayer();
            stopForeground(true);
            stopSelf();
        }
    };

    /** Records each song as it starts playing; on the radio the queue goes on past its end. */
    public class QueueListener implements Player.EventListener {
        @Override
        public void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
            // With an empty queue there is nothing to record or extend.
            if (!mediaItems.isEmpty()) {
                // Every start of a song, whether by auto-advance, skip or seek, adds a history
                // entry.
                AppConfigHelper.addHistory(mediaItems.get(player.getCurrentWindowIndex()));
                // Only the last song triggers the fetch; for example, in a queue of 5 it fires at
                // index 4, and once related songs are appended, reaching the new last song fetches
                // again.
                if (isAutoPlay() && player.getCurrentWindowIndex() == mediaItems.size() - 1) {
                    queueRelatedSongs(mediaItems.get(player.getCurrentWindowIndex()));
                }
            }
        }
    }

    public class DescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {
        @Override
        public CharSequence getCurrentContentTitle(Player player) {
            return getTitleSongNowPlaying();
        }

        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            // Uses request code 0 with FLAG_UPDATE_CURRENT, so the same PendingIntent is reused
            // each time, and tapping the notification opens the player screen.
            return PendingIntent.getActivity(AudioPlayerService.this, 0, new Intent(AudioPlayerService.this, PlayerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public CharSequence getCurrentContentText(Player player) {
            // The text and the picture both come from Samples.getMediaDescriptionFromMediaItem for
            // the current window's song.
            return Samples.getMediaDescriptionFromMediaItem(AudioPlayerService.this, mediaItems.get(player.getCurrentWindowIndex())).getDescription();
        }

        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            // The bitmap is returned directly from that description rather than delivered later
            // through the callback.
            return Samples.getMediaDescriptionFromMediaItem(AudioPlayerService.this, mediaItems.get(player.getCurrentWindowIndex())).getIconBitmap();
        }
    }

    public class NotificationListener implements PlayerNotificationManager.NotificationListener {
        @Override
        public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
            // While the notification is ongoing it keeps the service in the foreground; otherwise
            // stopForeground(false) leaves the notification shown but lets the system stop the
            // service.
            if (ongoing) {
                startForeground(notificationId, notification);
            } else {
                stopForeground(false);
            }
        }

        @Override
        public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
            // A cancelled notification, whether dismissed by the user or removed by the manager,
            // ends the foreground state and removes the notification.
            stopForeground(true);
        }
    }
}
