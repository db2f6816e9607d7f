package com.lanlevan.musicdownloader.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.RadioItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.lanlevan.musicdownloader.app.utils.App;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The app's settings (shared preferences), the stored server config and IP details, and its
 * records in Realm: favourites, downloads, playlists and history.
 */
public class AppConfigHelper {

    private static final String KEY_CONF_APP = "conf_app";
    private static final String KEY_IP_RESPONSE = "ip_response";

    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBooleanPref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putIntPref(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Null when the key was never set. */
    public static String getStringPref(String key) {
        return prefs().getString(key, null);
    }

    public static void putStringPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The config last fetched from the server, or null. */
    public static ConfApp getConfApp() {
        String json = getStringPref(KEY_CONF_APP);
        return json == null ? null : new Gson().fromJson(json, ConfApp.class);
    }

    public static void saveConfApp(ConfApp confApp) {
        putStringPref(KEY_CONF_APP, new Gson().toJson(confApp));
    }

    /** Fetches the config from the server again and stores it; a failed fetch keeps the stored one. */
    public static void initConfig() {
        Context context = App.getAppContext();
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class).getConfApp(versionName).enqueue(new Callback<ConfApp>() {
            @Override
            public void onResponse(Call<ConfApp> call, Response<ConfApp> response) {
                if (response.body() != null) {
                    saveConfApp(response.body());
                }
            }

            @Override
            public void onFailure(Call<ConfApp> call, Throwable t) {
            }
        });
    }

    /** The IP details last fetched from the server, or null. */
    public static IpResponse getIpResponse() {
        String json = getStringPref(KEY_IP_RESPONSE);
        return json == null ? null : new Gson().fromJson(json, IpResponse.class);
    }

    public static void saveIpResponse(IpResponse ipResponse) {
        putStringPref(KEY_IP_RESPONSE, new Gson().toJson(ipResponse));
    }

    /** Keeps the songs of a Radio tab (state "stateGlobal" or "stateLocal") in place of the last ones. */
    public static void saveRadioItems(List<MediaItem> items, Context context, String state) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.where(RadioItem.class).equalTo("state", state).findAll().deleteAllFromRealm();
            for (MediaItem item : items) {
                realm.copyToRealm(new RadioItem(item, state));
            }
        });
    }

    /** The songs last kept for a Radio tab, in their order. */
    public static List<RadioItem> getRadioItems(String state) {
        return Realm.getDefaultInstance().where(RadioItem.class).equalTo("state", state).findAll();
    }

    /** The reminder's notification item sent as JSON, or null when the text does not parse to one. */
    public static NotificationItem parseNotificationItem(String json) {
        try {
            return new Gson().fromJson(json, NotificationItem.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Keeps the last opened explore genre ("explore_item"). */
    public static void saveExploreItem(ExploreItem item) {
        putStringPref("explore_item", new Gson().toJson(item));
    }

    public static void initAdmob(Context context, String admobAppId) {
        MobileAds.initialize(context, admobAppId);
    }

    /**
     * Asks the user to rate the app. Either answer sets "rating_options", so it is asked once.
     */
    public static void showRatingDialog(Activity activity, ConfApp confApp) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle("Rate this app")
                .setMessage("Do you enjoy the app? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    putBooleanPref("rating_options", true);
                    openRatingPage(activity, confApp);
                })
                .setNegativeButton("Later", (dialog, which) -> putBooleanPref("rating_options", true))
                .show();
    }

    /** Opens the app's store page. */
    public static void openRatingPage(Activity activity, ConfApp confApp) {
        Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static RequestManager getThumbnailLoader(Context context) {
        return Glide.with(context);
    }

    /** The favourite of this song, or null. */
    public static Favorite getFavorite(String mediaId) {
        return Realm.getDefaultInstance().where(Favorite.class).equalTo("mediaId", mediaId).findFirst();
    }

    /** Adds the song to the favourites, or removes it when it is one. */
    public static void toggleFavorite(MediaItem item) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            Favorite favorite = getFavorite(item.getMediaId());
            if (favorite != null) {
                favorite.deleteFromRealm();
            } else {
                realm.copyToRealmOrUpdate(new Favorite(item));
            }
        });
    }

    /** The download record of this song, or null when it was not downloaded. */
    public static Download getDownload(String mediaId) {
        return Realm.getDefaultInstance().where(Download.class).equalTo("mediaId", mediaId).findFirst();
    }

    /** Records the song as downloaded to Downloads/<app_name>/<formatFileName>.mp3. */
    public static void recordDownload(Context context, MediaItem item) {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
                + context.getString(R.string.app_name) + File.separator + AppUtils.formatFileName(item.getTitle(), item.getArtist()) + ".mp3";
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(new Download(item, filePath)));
    }

    public static void deleteDownload(MediaItem item) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            Download download = getDownload(item.getMediaId());
            if (download != null) {
                download.deleteFromRealm();
            }
        });
    }

    /** Every downloaded song, the latest first. */
    public static RealmResults<Download> getDownloads() {
        return Realm.getDefaultInstance().where(Download.class).findAll().sort("added", Sort.DESCENDING);
    }

    /** The songs on the device whose title holds the query (search without the online servers). */
    public static List<MediaItem> getMediaItems(String query) {
        List<MediaItem> items = new ArrayList<>();
        for (Download download : Realm.getDefaultInstance().where(Download.class).contains("title", query).findAll()) {
            items.add(download.getMediaItem());
        }
        return items;
    }

    public static RealmResults<PlaylistPost> getPlaylists() {
        return Realm.getDefaultInstance().where(PlaylistPost.class).findAll().sort("created", Sort.DESCENDING);
    }

    public static void createPlaylist(String title) {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealm(new PlaylistPost(title)));
    }

    public static void addToPlaylist(PlaylistPost playlist, MediaItem item) {
        Realm.getDefaultInstance().executeTransaction(realm -> playlist.getPlaylistItems().add(new PlaylistItem(item)));
    }

    /** Records a play of the song: one more play, played now. */
    public static void addHistory(MediaItem item) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            History history = realm.where(History.class).equalTo("mediaId", item.getMediaId()).findFirst();
            if (history == null) {
                history = realm.copyToRealm(new History(item));
            }
            history.playCount++;
            history.recentlyPlayed = System.currentTimeMillis();
        });
    }

    /** The played songs whose title holds the query, the latest first. */
    public static RealmList<History> searchHistory(String query) {
        RealmList<History> history = new RealmList<>();
        history.addAll(Realm.getDefaultInstance().where(History.class).contains("title", query).findAll().sort("recentlyPlayed", Sort.DESCENDING));
        return history;
    }

    /** The favourites whose title holds the query, the latest first. */
    public static RealmList<Favorite> searchFavorites(String query) {
        RealmList<Favorite> favorites = new RealmList<>();
        favorites.addAll(Realm.getDefaultInstance().where(Favorite.class).contains("title", query).findAll().sort("recentlyPlayed", Sort.DESCENDING));
        return favorites;
    }

    /** Every played song, the latest first. */
    public static RealmList<History> getHistory() {
        RealmList<History> history = new RealmList<>();
        history.addAll(Realm.getDefaultInstance().where(History.class).findAll().sort("recentlyPlayed", Sort.DESCENDING));
        return history;
    }

    /** The rows as a list of their own, still there after the query's Realm is closed. */
    public static RealmList<History> toCollection(RealmResults<History> results) {
        RealmList<History> list = new RealmList<>();
        list.addAll(results);
        return list;
    }
}
