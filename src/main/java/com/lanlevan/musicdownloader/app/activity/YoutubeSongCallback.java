package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.SongResponse;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles the search response started by searchYoutubeForSong. It parses the HTML, takes the first
 * "div.yt-lockup-content" result, skips live results, builds a MediaItem, appends it to
 * activity.pendingPlaylist and runs the requested action. Fallbacks: no results go to a second
 * request on JdkmdenJav.getApiBaseUrl(); a read error, a null body or a network failure go to getSong on the
 * default service.
 */
public class YoutubeSongCallback implements Callback<ResponseBody> {

    private final ArtistActivity activity;
    private final ProgressDialog dialog;
    private final String action;
    /**
     * Raw list of MediaItem, cast at each use; index must be valid in it.
     */
    private final ArrayList list;
    private final int index;

    /**
     * action is one of "play", "download", "favorite", "add_to_playlist" or "add_to_queue". Any
     * other value only appends the item to pendingPlaylist.
     */
    public YoutubeSongCallback(ArtistActivity activity,ProgressDialog dialog,String action,ArrayList list,int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if(response.body() != null){
            // The progress dialog is dismissed here, before any fallback request is sent.
            dialog.dismiss();
            ArrayList videoItems;
            try {
                // An IOException while reading the body jumps to the catch below, which starts the
                // default-service fallback.
                videoItems = Jsoup.parse(response.body().string()).select("div.yt-lockup-content");
                // No result: a second request goes to the JdkmdenJav.getApiBaseUrl() base URL with a converter
                // factory added.
                if(videoItems.size() <= 0){
                    Retrofit.Builder httpBuilder4 = new Retrofit.Builder();
                    httpBuilder4.baseUrl(JdkmdenJav.getApiBaseUrl());
                    httpBuilder4.addConverterFactory(GsonConverterFactory.create());
                    Retrofit retrofit4 = httpBuilder4.build();
                    RequestAPI service4 = retrofit4.create(RequestAPI.class);
                    // The query is the title plus " song", together with the identification fields
                    // from ipResponse and the activity.
                    Call<SongResponse> resultsCall4 = service4.getSong(((MediaItem) list.get(index)).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey());
                    resultsCall4.enqueue(new Callback<SongResponse>() {

                        @Override
                        public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                            if (response.body() != null) {

                                // The song the server finds for the title: its media id and title.
                                String youtubeUrl = response.body().getMediaId();
                                String youtubeTitle = response.body().getTitle();
                                //capture youtube info
                                String cleanYoutubeUrl = youtubeUrl.replace("/watch?v=", "");

                                MediaItem item = new MediaItem("Music Downloader","https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", cleanYoutubeUrl,youtubeTitle,  JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + cleanYoutubeUrl + "&title=" + LyricExtractor.encodeValue(youtubeTitle)+ activity.ipResponse.getURLEncoded());
                                item.setFastDl(true);
                                // currentItem is set before the action runs.
                                // pendingPlaylist grows by one item on every lookup.
                                activity.currentItem = item;
                                //add it to pending playlist
                                activity.pendingPlaylist.add(item);
                                //then run the requested action
                                if (action.equalsIgnoreCase("play")) {
                                    // The last pendingPlaylist index is the item just
                                    // added, so it plays first; the original list serves
                                    // as the related songs for autoplay.
                                    activity.playFromList(activity.pendingPlaylist, list, activity.pendingPlaylist.size() - 1, index);
                                } else if (action.equalsIgnoreCase("download")) {
                                    activity.downloadSong(item,index);
                                } else if (action.equalsIgnoreCase("favorite")) {
                                    activity.toggleFavorite(item, index);
                                } else if (action.equalsIgnoreCase("add_to_playlist")) {
                                    activity.addToPlaylist(item,index);
                                }else if (action.equalsIgnoreCase("add_to_queue")) {
                                    activity.addToQueue(item,index);
                                }


                            }
                        }

                        @Override
                        public void onFailure(Call<SongResponse> call, Throwable t) {
                            Toast.makeText(activity, "Data is not found. \uD83D\uDE25 \nTry again on another song", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The return keeps the code after this try from calling videoItems.get(0) on
                    // an empty list.
                    return;
                }

            } catch (IOException e) {
                // Same fallback as a null body, reached when reading or parsing the first response
                // throws IOException.
                RequestAPI service = ((RequestAPI) ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class));
                Call<SongResponse> resultsCall = service.getSong(((MediaItem) list.get(index)).getTitle() + " song",  activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey());
                resultsCall.enqueue(new Callback<SongResponse>() {

                    @Override
                    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                        if (response.body() != null) {

                            // The song the server finds for the title: its media id and title.
                            String youtubeUrl = response.body().getMediaId();
                            String youtubeTitle = response.body().getTitle();
                            //capture youtube info
                            String cleanYoutubeUrl = youtubeUrl.replace("/watch?v=", "");

                            MediaItem item = new MediaItem("Music Downloader","https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", cleanYoutubeUrl,youtubeTitle,  JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + cleanYoutubeUrl + "&title=" + LyricExtractor.encodeValue(youtubeTitle)+ activity.ipResponse.getURLEncoded());
                            item.setFastDl(true);
                            activity.currentItem = item;
                            //add it to pending playlist
                            activity.pendingPlaylist.add(item);
                            //then run the requested action
                            if (action.equalsIgnoreCase("play")) {
                                activity.playFromList(activity.pendingPlaylist, list, activity.pendingPlaylist.size() - 1, index);
                            } else if (action.equalsIgnoreCase("download")) {
                                activity.downloadSong(item,index);
                            } else if (action.equalsIgnoreCase("favorite")) {
                                activity.toggleFavorite(item, index);
                            } else if (action.equalsIgnoreCase("add_to_playlist")) {
                                activity.addToPlaylist(item,index);
                            }else if (action.equalsIgnoreCase("add_to_queue")) {
                                activity.addToQueue(item,index);
                            }


                        }
                    }

                    @Override
                    public void onFailure(Call<SongResponse> call, Throwable t) {
                        Toast.makeText(activity, "Data is not found. \uD83D\uDE25 \nTry again on another song", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            // Reached only when the first response parsed and has at least one result. Any
            // exception here is swallowed, and no action runs.
            try {
                Element firstItem = (Element) videoItems.get(0);
                Element h3 = firstItem.selectFirst("h3[class=\"yt-lockup-title \"]");
                Element link;
                String youtubeUrl;
                String youtubeTitle;
                // link is assigned inside the condition; URL and title fall back to "" when the
                // heading or link is absent.
                if (h3 != null && (link = h3.selectFirst("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]")) != null) {
                    youtubeUrl = link.attr("href");
                    youtubeTitle = link.attr("title");
                } else {
                    youtubeUrl = "";
                    youtubeTitle = "";
                }
                Element liveBadge = firstItem.selectFirst("div[class=\"yt-lockup-badges\"]");
                if (liveBadge != null) {
                    if (liveBadge.selectFirst("span[class=\"yt-badge  yt-badge-live\"]") == null) {
                        //capture youtube info
                        String cleanYoutubeUrl = youtubeUrl.replace("/watch?v=", "");

                        // Same item building and dispatch as in the fallback callbacks, using the
                        // first response.
                        MediaItem item = new MediaItem("Music Downloader","https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", cleanYoutubeUrl,youtubeTitle,  JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + cleanYoutubeUrl + "&title=" + LyricExtractor.encodeValue(youtubeTitle)+ activity.ipResponse.getURLEncoded());
                        item.setFastDl(true);
                        activity.currentItem = item;
                        //add it to pending playlist
                        activity.pendingPlaylist.add(item);
                        //then run the requested action
                        if (action.equalsIgnoreCase("play")) {
                            activity.playFromList(activity.pendingPlaylist, list, activity.pendingPlaylist.size() - 1, index);
                        } else if (action.equalsIgnoreCase("download")) {
                            activity.downloadSong(item,index);
                        } else if (action.equalsIgnoreCase("favorite")) {
                            activity.toggleFavorite(item, index);
                        } else if (action.equalsIgnoreCase("add_to_playlist")) {
                            activity.addToPlaylist(item,index);
                        }else if (action.equalsIgnoreCase("add_to_queue")) {
                            activity.addToQueue(item,index);
                        }
                    }
                } else {
                    //capture youtube info
                    String cleanYoutubeUrl = youtubeUrl.replace("/watch?v=", "");

                    // Same item building and dispatch, for a result without a badge container.
                    MediaItem item = new MediaItem("Music Downloader","https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", cleanYoutubeUrl,youtubeTitle,  JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + cleanYoutubeUrl + "&title=" + LyricExtractor.encodeValue(youtubeTitle)+ activity.ipResponse.getURLEncoded());
                    item.setFastDl(true);
                    activity.currentItem = item;
                    //add it to pending playlist
                    activity.pendingPlaylist.add(item);
                    //then run the requested action
                    if (action.equalsIgnoreCase("play")) {
                        activity.playFromList(activity.pendingPlaylist, list, activity.pendingPlaylist.size() - 1, index);
                    } else if (action.equalsIgnoreCase("download")) {
                        activity.downloadSong(item,index);
                    } else if (action.equalsIgnoreCase("favorite")) {
                        activity.toggleFavorite(item, index);
                    } else if (action.equalsIgnoreCase("add_to_playlist")) {
                        activity.addToPlaylist(item,index);
                    }else if (action.equalsIgnoreCase("add_to_queue")) {
                        activity.addToQueue(item,index);
                    }
                }
            } catch (Exception e) {
            }
        }else{
            // A null body on the first response goes straight to the default-service getSong
            // request.
            dialog.dismiss();
            RequestAPI service = ((RequestAPI) ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class));
            Call<SongResponse> resultsCall = service.getSong(((MediaItem) list.get(index)).getTitle() + " song",  activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey());
            resultsCall.enqueue(new Callback<SongResponse>() {

                @Override
                public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                    if(response.body() != null){

                        // The song the server finds for the title: its media id and title.
                        String youtubeUrl = response.body().getMediaId();
                        String youtubeTitle = response.body().getTitle();
                        //capture youtube info
                        String cleanYoutubeUrl = youtubeUrl.replace("/watch?v=","");

                        MediaItem item = new MediaItem("Music Downloader","https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", cleanYoutubeUrl,youtubeTitle,  JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + cleanYoutubeUrl + "&title=" + LyricExtractor.encodeValue(youtubeTitle)+ activity.ipResponse.getURLEncoded());
                        item.setFastDl(true);
                        activity.currentItem = item;
                        //add it to pending playlist
                        activity.pendingPlaylist.add(item);
                        //then run the requested action
                        if (action.equalsIgnoreCase("play")) {
                            activity.playFromList(activity.pendingPlaylist, list, activity.pendingPlaylist.size() - 1, index);
                        } else if (action.equalsIgnoreCase("download")) {
                            activity.downloadSong(item,index);
                        } else if (action.equalsIgnoreCase("favorite")) {
                            activity.toggleFavorite(item, index);
                        } else if (action.equalsIgnoreCase("add_to_playlist")) {
                            activity.addToPlaylist(item,index);
                        }else if (action.equalsIgnoreCase("add_to_queue")) {
                            activity.addToQueue(item,index);
                        }


                    }
                }

                @Override
                public void onFailure(Call<SongResponse> call, Throwable t) {
                    Toast.makeText(activity, "Data is not found. \uD83D\uDE25 \nTry again on another song", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A network failure on the first search takes the same default-service getSong fallback as
        // a null body.
        dialog.dismiss();
        RequestAPI service = ((RequestAPI) ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class));
        Call<SongResponse> resultsCall = service.getSong(((MediaItem) list.get(index)).getTitle() + " song", activity.ipResponse.getIp(), activity.ipResponse.getUniqueId(), activity.packageName, activity.appVersion, activity.ipResponse.getCountry(), activity.ipResponse.getJkey());
        resultsCall.enqueue(new Callback<SongResponse>() {

            @Override
            public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                if (response.body() != null) {

                    // The song the server finds for the title: its media id and title.
                    String youtubeUrl = response.body().getMediaId();
                    String youtubeTitle = response.body().getTitle();
                    //capture youtube info
                    String cleanYoutubeUrl = youtubeUrl.replace("/watch?v=", "");

                    MediaItem item = new MediaItem("Music Downloader","https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60", cleanYoutubeUrl,youtubeTitle,  JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + cleanYoutubeUrl + "&title=" + LyricExtractor.encodeValue(youtubeTitle)+ activity.ipResponse.getURLEncoded());
                    item.setFastDl(true);
                    activity.currentItem = item;
                    //add it to pending playlist
                    activity.pendingPlaylist.add(item);
                    //then run the requested action
                    if (action.equalsIgnoreCase("play")) {
                        activity.playFromList(activity.pendingPlaylist, list, activity.pendingPlaylist.size() - 1, index);
                    } else if (action.equalsIgnoreCase("download")) {
                        activity.downloadSong(item,index);
                    } else if (action.equalsIgnoreCase("favorite")) {
                        activity.toggleFavorite(item, index);
                    } else if (action.equalsIgnoreCase("add_to_playlist")) {
                        activity.addToPlaylist(item, index);
                    } else if (action.equalsIgnoreCase("add_to_queue")) {
                        activity.addToQueue(item, index);
                    }


                }
            }

            @Override
            public void onFailure(Call<SongResponse> call, Throwable t) {
                Toast.makeText(activity, "Data is not found. \uD83D\uDE25 \nTry again on another song", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
