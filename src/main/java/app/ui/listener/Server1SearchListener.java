/*
 * Handles the outcome of extracting server 1's search for one query. On success each extracted
 * model becomes a MediaItem whose track URL points at the app's trackUrl endpoint; it is appended
 * to activity.server1Items, then the list is shown and the search logged. On failure the same
 * query goes to getSearchFile, and an anonymous ServerSearchCallback bound to server1Items fills
 * and shows that same list instead.
 */
package app.ui.listener;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.ext.search.SearchExtractor;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.util.List;

import retrofit2.Retrofit;

/**
 * Server 1 fetched again from its chip: the video site's results become the list, as in
 * SearchActivity.searchAllServers, and the search is logged; when the extraction fails, the
 * search API (getSearchFile) answers instead.
 */
public class Server1SearchListener implements SearchExtractor.SearchListener {
    public final SearchActivity activity;
    public final String query;

    public Server1SearchListener(SearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onStart(boolean started) {
    }

    @Override
    public void onExtractionDone(List<MediaItemModel> ytFiles) {
        // Every model is appended with no contains check. The track URL is the API base URL plus
        // "api/trackUrl?mediaId=" and the id, then "&title=" with the title passed through
        // LyricExtractor.encodeValue, then the IP part when ipResponse is known.
        for (MediaItemModel file : ytFiles) {
            activity.server1Items.add(new MediaItem(file.getArtist(), file.getImageUrl(), file.getMediaId(), file.getTitle(),
                    JdkmdenJav.getApiBaseUrl() + "api/trackUrl?mediaId=" + file.getMediaId()
                            + "&title=" + LyricExtractor.encodeValue(file.getTitle()) + (activity.ipResponse != null ? activity.ipResponse.getURLEncoded() : ""), file.isFastDl(), file.getDownloadLinkFast()));
        }
        activity.showServer1Results();
        // The search is logged after the results are shown, and only on this success path; the
        // fallback never calls logSearch.
        SearchActivity.logSearch(activity.ipResponse, query);
    }

    @Override
    public void onExtractionGoesWrong(ExtractorException e) {
        // The fallback sends the stored uid preference with the activity's package name and
        // version. The anonymous callback only points items() and showResults() at server 1's list
        // and display.
        RequestAPI apiInterface = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);
        apiInterface.getSearchFile(query, AppConfigHelper.getStringPref("uid"), activity.packageName, activity.appVersion)
                .enqueue(new ServerSearchCallback(activity) {
                    @Override
                    public List<MediaItem> items() {
                        return activity.server1Items;
                    }

                    @Override
                    public void showResults() {
                        activity.showServer1Results();
                    }
                });
    }
}
