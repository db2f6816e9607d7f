package com.lanlevan.musicdownloader.app.api;

import com.google.gson.annotations.SerializedName;

/**
 * The app config the server sends (confAppYul): which ads show where, whether the user is
 * premium, the on-line search switch and the channel block list.
 */
public class ConfApp {

    @SerializedName("adEnabled")
    public boolean adEnabled;

    @SerializedName("premiumUser")
    public boolean premiumUser;

    @SerializedName("adTypeAdmob")
    public boolean adTypeAdmob;

    @SerializedName("adTypeAdmobSecondActivity")
    public boolean adTypeAdmobSecondActivity;

    @SerializedName("mainSearch")
    public boolean mainSearch;

    @SerializedName("adSearchEnabled")
    public boolean adSearchEnabled;

    @SerializedName("adPlayerEnabled")
    public boolean adPlayerEnabled;

    @SerializedName("adLibraryEnabled")
    public boolean adLibraryEnabled;

    @SerializedName("adNotificationEnabled")
    public boolean adNotificationEnabled;

    @SerializedName("adExploreArtistEnabled")
    public boolean adExploreArtistEnabled;

    @SerializedName("adExploreAlbumPlaylistEnabled")
    public boolean adExploreAlbumPlaylistEnabled;

    @SerializedName("adExplorePlaylistEnabled")
    public boolean adExplorePlaylistEnabled;

    @SerializedName("adExplorePlaylistSongEnabled")
    public boolean adExplorePlaylistSongEnabled;

    @SerializedName("adIntersialSearchEnabled")
    public boolean adIntersialSearchEnabled;

    @SerializedName("adIntersialLibraryEnabled")
    public boolean adIntersialLibraryEnabled;

    @SerializedName("adIntersialNotificationEnabled")
    public boolean adIntersialNotificationEnabled;

    @SerializedName("adIntersialTrendingEnabled")
    public boolean adIntersialTrendingEnabled;

    @SerializedName("adIntersialExploreEnabled")
    public boolean adIntersialExploreEnabled;

    @SerializedName("adIntersialExploreArtistEnabled")
    public boolean adIntersialExploreArtistEnabled;

    @SerializedName("adIntersialExploreAlbumPlaylistEnabled")
    public boolean adIntersialExploreAlbumPlaylistEnabled;

    @SerializedName("adIntersialExplorePlaylistEnabled")
    public boolean adIntersialExplorePlaylistEnabled;

    @SerializedName("adIntersialExplorePlaylistSongEnabled")
    public boolean adIntersialExplorePlaylistSongEnabled;

    @SerializedName("adSaReturnEnabled")
    public boolean adSaReturnEnabled;

    @SerializedName("adSaSplashEnabled")
    public boolean adSaSplashEnabled;

    @SerializedName("adTypeSecondActivity")
    public String adTypeSecondActivity;

    @SerializedName("adSaId")
    public String adSaId;

    @SerializedName("blockSource")
    public String blockSource;

    @SerializedName("cookies")
    public String cookies;

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isPremiumUser() {
        return premiumUser;
    }

    public boolean isAdTypeAdmob() {
        return adTypeAdmob;
    }

    public boolean isAdTypeAdmobSecondActivity() {
        return adTypeAdmobSecondActivity;
    }

    public boolean isMainSearch() {
        return mainSearch;
    }

    public boolean isAdSearchEnabled() {
        return adSearchEnabled;
    }

    public boolean isAdPlayerEnabled() {
        return adPlayerEnabled;
    }

    public boolean isAdLibraryEnabled() {
        return adLibraryEnabled;
    }

    public boolean isAdNotificationEnabled() {
        return adNotificationEnabled;
    }

    public boolean isAdExploreArtistEnabled() {
        return adExploreArtistEnabled;
    }

    public boolean isAdExploreAlbumPlaylistEnabled() {
        return adExploreAlbumPlaylistEnabled;
    }

    public boolean isAdExplorePlaylistEnabled() {
        return adExplorePlaylistEnabled;
    }

    public boolean isAdExplorePlaylistSongEnabled() {
        return adExplorePlaylistSongEnabled;
    }

    public boolean isAdIntersialSearchEnabled() {
        return adIntersialSearchEnabled;
    }

    public boolean isAdIntersialLibraryEnabled() {
        return adIntersialLibraryEnabled;
    }

    public boolean isAdIntersialNotificationEnabled() {
        return adIntersialNotificationEnabled;
    }

    public boolean isAdIntersialTrendingEnabled() {
        return adIntersialTrendingEnabled;
    }

    public boolean isAdIntersialExploreEnabled() {
        return adIntersialExploreEnabled;
    }

    public boolean isAdIntersialExploreArtistEnabled() {
        return adIntersialExploreArtistEnabled;
    }

    public boolean isAdIntersialExploreAlbumPlaylistEnabled() {
        return adIntersialExploreAlbumPlaylistEnabled;
    }

    public boolean isAdIntersialExplorePlaylistEnabled() {
        return adIntersialExplorePlaylistEnabled;
    }

    public boolean isAdIntersialExplorePlaylistSongEnabled() {
        return adIntersialExplorePlaylistSongEnabled;
    }

    public boolean getAdSaReturnEnabled() {
        return adSaReturnEnabled;
    }

    public boolean getAdSaSplashEnabled() {
        return adSaSplashEnabled;
    }

    public String getAdTypeSecondActivity() {
        return adTypeSecondActivity;
    }

    public String getAdSaId() {
        return adSaId;
    }

    public String getBlockSource() {
        return blockSource;
    }

    public String getCookies() {
        return cookies;
    }
}
