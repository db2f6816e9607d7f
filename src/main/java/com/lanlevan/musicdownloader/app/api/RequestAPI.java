/*
 * Declares the Retrofit service for the app's backend and for a few other hosts. Each method binds
 * one HTTP request, and the implementation Retrofit builds from this interface returns an
 * unexecuted Call that the caller runs with execute() or enqueue(). Most catalogue requests share
 * one block of identifying query parameters (ip, uniqueId, packageName, appVersion, country, key),
 * sometimes preceded by a title and an id. Replies are decoded into the model classes by whatever
 * converter the Retrofit builder registers. Relative paths such as "api/orvane/..." resolve
 * against the base URL, while paths that start with "/" replace the base URL's path and keep only
 * its host.
 */
package com.lanlevan.musicdownloader.app.api;

import com.lanlevan.musicdownloader.app.model.AlbumsResponse;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.lanlevan.musicdownloader.app.model.LyricResponse;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongResponse;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.model.VersionResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.HashMap;
import java.util.Map;

public interface RequestAPI {
    /**
     * Sends the map as the request body, serialized by the Retrofit instance's converter, so its
     * keys become field names of the posted object; the reply is read as ResponseLogs.
     */
    @POST("api/logsLyric")
    Call<ResponseLogs> postLyric(@Body HashMap<String, Object> params);


    /**
     * Looks up version data for one package name, and sends none of the other client fields.
     */
    @GET("api/orvane/versionPs")
    Call<VersionResponse> getVersionPs(@Query("packageName") String packageName);

    /**
     * The leading slash points this request at the root of whichever host the Retrofit instance
     * uses. The raw ResponseBody comes back undecoded and, as with any OkHttp body, must be closed
     * by whoever reads it.
     */
    @GET("/")
    Call<ResponseBody> getPublicIp();

    /**
     * The ip is passed as a plain string and nothing here looks it up, so the caller must supply
     * it, for example from the body returned by getPublicIp.
     */
    @GET("api/orvane/getIp")
    Call<IpResponse> getIpDetail(@Query("ip") String ip,
                                 @Query("uniqueId") String uniqueId,
                                 @Query("packageName") String packageName,
                                 @Query("appVersion") String appVersion);

    /**
     * Fetches a ConfApp for a version name; YExtractor.useDefaultLogin later takes its Cookie
     * header from such a ConfApp.
     */
    @GET("api/orvane/confAppYul")
    Call<ConfApp> getConfApp(@Query("versionName") String versionName);


    /**
     * Template for the title/id lookups that follow. Title and id select the item, the other six
     * parameters identify the client, and only the path and the response type change between them,
     * so a new lookup of this kind should keep this parameter order.
     */
    @GET("api/orvane/albumjx")
    Call<SongsResponse> getAlbumSongsJX(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key);

    /**
     * Same arguments as getAlbumSongsJX, but the reply is decoded as AlbumsResponse instead of
     * SongsResponse.
     */
    @GET("api/orvane/albumsjx")
    Call<AlbumsResponse> getAlbumPlaylistsJX(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key
    );

    /**
     * Decoded as ExploreResponse, the type shared with the genre and chart listings below.
     */
    @GET("api/orvane/artistjx")
    Call<ExploreResponse> getArtistJX(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    /**
     * The two artist song lookups here take identical arguments and both decode to SongsResponse;
     * they differ only in path.
     */
    @GET("api/orvane/artistallsongsjx")
    Call<SongsResponse> getArtistAllSongsJX(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    @GET("api/orvane/artisttopsongsjx")
    Call<SongsResponse> getArtistTopSongsJX(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );


    /**
     * A genre title and id lead to an ExploreResponse here, while getGenresJX below lists genres
     * with no title or id.
     */
    @GET("api/orvane/genrejx")
    Call<ExploreResponse> getGenrePlaylistsJX(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key


    );


    /**
     * The three playlist lookups (jx, az, sp paths) take the same arguments and decode to the same
     * SongsResponse, so switching between them changes only the method called.
     */
    @GET("api/orvane/playlistjx")
    Call<SongsResponse> getPlaylistSongsJx(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key
    );

    @GET("api/orvane/playlistaz")
    Call<SongsResponse> getPlaylistSongsAZ(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key
    );

    @GET("api/orvane/playlistsp")
    Call<SongsResponse> getPlaylistSongsSP(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key
    );

    /**
     * Sends only package, version and key; no ip, uniqueId or country is attached.
     */
    @GET("api/orvane/station")
    Call<SongsResponse> getRadioStation(@Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion,
                                        @Query("key") String key
    );


    /**
     * The genre list calls here and in the next two methods send the client block without title or
     * id, and they differ only in the path suffix.
     */
    @GET("api/orvane/genresjx")
    Call<ExploreResponse> getGenresJX(
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    @GET("api/orvane/genresaz")
    Call<ExploreResponse> getGenresAZ(
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    @GET("api/orvane/genressp")
    Call<ExploreResponse> getGenresSP(
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    /**
     * The path is genresp, not the genressp used by getGenresSP just above. Both return
     * ExploreResponse, but this one also takes a title and an id.
     */
    @GET("api/orvane/genresp")
    Call<ExploreResponse> getGenrePlaylistsSP(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    @GET("api/orvane/genreaz")
    Call<ExploreResponse> getGenrePlaylistsAZ(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    @GET("api/orvane/artistsjx")
    Call<ExploreResponse> getArtistsCategoryJX(
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    /**
     * Chart songs take a title and id like the playlist lookups, while getChartsCategoryJx below
     * lists charts using only the client block.
     */
    @GET("api/orvane/chartjx")
    Call<SongsResponse> getChartSongsJx(
            @Query("title") String title,
            @Query("id") String id,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key
    );

    @GET("api/orvane/chartsjx")
    Call<ExploreResponse> getChartsCategoryJx(
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );


    /**
     * The search text goes in q and is percent-encoded by Retrofit, so callers pass it unencoded;
     * getSong below uses the same parameter list.
     */
    @GET("api/orvane/lyric")
    Call<LyricResponse> getLyric(
            @Query("q") String query,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    @GET("api/orvane/song")
    Call<SongResponse> getSong(
            @Query("q") String query,
            @Query("ip") String ip,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("country") String country,
            @Query("key") String key

    );

    /**
     * Only mediaId is sent; no client fields go with it.
     */
    @GET("api/orvane/recommendation")
    Call<SearchResponse> getRecommendation(
            @Query("mediaId") String mediaId

    );

    /**
     * getTrending is keyed on an ip, and getTrendingByCountry below sends an id instead; both
     * decode to SearchResponse.
     */
    @GET("api/orvane/trending")
    Call<SearchResponse> getTrending(
            @Query("ip") String ip
    );

    @GET("api/orvane/trendingRegion")
    Call<SearchResponse> getTrendingByCountry(
            @Query("id") String id
    );

    /**
     * Name and message are free text that Retrofit percent-encodes into the URL, so long messages
     * lengthen the request line.
     */
    @GET("api/orvane/logs")
    Call<ResponseLogs> getLogs(
            @Query("uniqueId") String uniqueId,
            @Query("name") String name,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("message") String message);

    /**
     * Purchase details travel as query values. isAcknowledged becomes "true" or "false", and the
     * purchase time and state are written as decimal numbers. Being primitives, those three are
     * present on every request, while the String fields drop out when null.
     */
    @GET("api/orvane/logsPremium")
    Call<ResponseLogs> getLogsPremium(
            @Query("uniqueId") String uniqueId,
            @Query("name") String name,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("message") String message,
            @Query("getSku") String getSku,
            @Query("isAcknowledged") boolean isAcknowledged,
            @Query("getOrderId") String getOrderId,
            @Query("getPurchaseTime") long getPurchaseTime,
            @Query("getPurchaseToken") String getPurchaseToken,
            @Query("getPurchaseState") int getPurchaseState,
            @Query("getSignature") String getSignature


    );

    /**
     * Records a search string with the client identifiers; the reply is read as ResponseLogs like
     * the other log calls.
     */
    @GET("api/orvane/logsSearch")
    Call<ResponseLogs> getLogsSearch(
            @Query("q") String q,
            @Query("uniqueId") String uniqueId,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion
    );


    /**
     * With encoded = false Retrofit percent-encodes the whole params string, so a caller that has
     * already encoded it would see its % signs encoded twice; getLogsPlay below works the same
     * way.
     */
    @GET("api/orvane/logsDownload")
    Call<ResponseLogs> getLogsDownload(
            @Query(value = "params", encoded = false) String params);

    @GET("api/orvane/logsPlay")
    Call<ResponseLogs> getLogsPlay(
            @Query(value = "params", encoded = false) String params);


    /**
     * Email, name and message are sent as separate query values, each encoded by Retrofit and
     * omitted when null.
     */
    @GET("api/orvane/feedback")
    Call<ResponseLogs> getFeedback(
            @Query("uniqueId") String uniqueId,
            @Query("name") String name,
            @Query("email") String email,
            @Query("packageName") String packageName,
            @Query("appVersion") String appVersion,
            @Query("message") String message
    );

    /**
     * Nine search variants, search through search9, share this parameter list and the
     * SearchResponse type and differ only in path; adding another means copying this signature
     * with a new path.
     */
    @GET("api/orvane/search")
    Call<SearchResponse> getSearchFile(@Query("q") String query,
                                       @Query("uniqueId") String uniqueId,
                                       @Query("packageName") String packageName,
                                       @Query("appVersion") String appVersion
    );

    @GET("api/orvane/search2")
    Call<SearchResponse> getSearchFile2(@Query("q") String query,
                                        @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion
    );

    @GET("api/orvane/search3")
    Call<SearchResponse> getSearchFile3(@Query("q") String query,
                                        @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion
    );

    @GET("api/orvane/search4")
    Call<SearchResponse> getSearchFile4(@Query("q") String query,
                                        @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion
    );

    @GET("api/orvane/search5")
    Call<SearchResponse> getSearchFile5(@Query("q") String query,
                                        @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion
    );

    @GET("api/orvane/search6")
    Call<SearchResponse> getSearchFile6(@Query("q") String query,
                                        @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion
    );

    @GET("api/orvane/search7")
    Call<SearchResponse> getSearchFile7(@Query("q") String query,
                                        @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion
    );

    @GET("api/orvane/search8")
    Call<SearchResponse> getSearchFile8(@Query("q") String query,
                                        @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion
    );

    @GET("api/orvane/search9")
    Call<SearchResponse> getSearchFile9(@Query("q") String query,
                                        @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion
    );


    /**
     * Relative path "results". The page number is always sent, and because sp is encoded = true it
     * is inserted exactly as given, so the caller must percent-encode it first.
     */
    @GET("results")
    Call<ResponseBody> getTub(@Query("search_query") String q,
                              @Query("page") int page,
                              @Query(value = "sp", encoded = true) String sp
    );

    @Multipart
    @POST("/bot{token}/sendMessage")
    Call<ResponseBody> sendMessage(@PartMap Map<String, RequestBody> params, @Path(value = "token", encoded = true) String string);

    /**
     * The query is placed into the fixed path pattern without percent-encoding because encoded =
     * true, so characters such as spaces or slashes must be prepared by the caller.
     */
    @GET("song/3112425527-{query}/")
    Call<ResponseBody> getRidl(@Path(value = "query", encoded = true) String query);

}
