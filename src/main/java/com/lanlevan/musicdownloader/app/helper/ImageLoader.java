/*
 * Shared static helpers that list adapters and screens call for repeated steps: inflating rows,
 * building Glide thumbnail requests, filling title and artist views, creating the Retrofit API
 * client and building ad requests. No state is kept, and each result goes back to the caller,
 * which finishes the work, for example by giving the returned thumbnail request a target view.
 */
package com.lanlevan.musicdownloader.app.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.startapp.sdk.ads.banner.Banner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Small steps that list rows, screens and requests share: row views and thumbnails, the API
 * client, ad requests.
 */
public class ImageLoader {

    /**
     * The inflater comes from the parent's context, while root and attachToRoot go to the inflater
     * unchanged, so the caller decides whether the row is attached.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /** The song's thumbnail, with the given image when it fails to load. */
    public static RequestBuilder<Drawable> loadThumbnail(MediaItem item, RequestManager requestManager, int errorDrawable) {
        // Returns the request without a target, so the caller must add one; the error image shows
        // only if loading the URL fails.
        return requestManager.load(item.getImageUrl()).error(errorDrawable);
    }

    public static void bindTitle(MediaItem item, String title, TextView titleView) {
        titleView.setText(title);
    }

    /** Shows the artist and returns the song's download record, or null. */
    public static Download bindArtist(MediaItem item, TextView artistView) {
        artistView.setText(item.getArtist());
        // Looks up the download record by the song's media id, so a row can show its download
        // state in the same bind.
        return AppConfigHelper.getDownload(item.getMediaId());
    }

    public static void setIcon(Context context, int drawable, ImageView imageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, drawable));
    }

    /** The client of the app's server API. */
    public static <T> T createService(Retrofit.Builder builder, Class<T> service) {
        // Each call builds a Retrofit instance on the given builder, with the base URL from
        // JdkmdenJav and a Gson converter that turns JSON bodies into the service's return types.
        return builder.baseUrl(JdkmdenJav.getApiBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /** Sets the StartApp banner's visibility and returns a new AdMob request. */
    public static AdRequest createAdRequest(Banner startAppBanner, int visibility) {
        startAppBanner.setVisibility(visibility);
        return new AdRequest.Builder().build();
    }

    public static void loadInterstitial(InterstitialAd interstitialAd) {
        // A new request is built for every load.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }
}
