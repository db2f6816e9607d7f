/*
 * Loads a watch page for a media id on a background thread and turns its related-video list into
 * MediaItemModel entries for a RecommendationListener. search stores the block source and a query
 * suffix, then executes. doInBackground calls getRecommendationResultsPage, which downloads the
 * page, cuts out the ytInitialData JSON, saves copies to files and passes the JSON to
 * getMediaItemFromSource. That method fills the shared mediaItems list, or clears it and cancels
 * when a channel fails the block-source check. The listener receives the list from onPostExecute
 * or onCancelled.
 */
package com.lanlevan.musicdownloader.app.ext.search;

import android.content.Context;
import android.os.AsyncTask;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.jayway.jsonpath.JsonPath;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendationExtractor extends AsyncTask<String, Void, Void> {

  public RecommendationListener listener;
  public Context mContext;
  public List<MediaItemModel> mediaItems = new ArrayList<>();
  public ExtractorException Ex;
  public boolean isStarted = false;
  public String cToken = null;
  public String mQuery = null;
  public String mBlockSource = "";
  /**
   * Appended without further encoding to every track URL built in getMediaItemFromSource.
   */
  public String ipResponseUrlEncoded = "";
  /**
   * Set once any item fails the block-source check; the list then ends empty, whatever items
   * follow.
   */
  public boolean isSongRestricted = false;

  public interface RecommendationListener {
    void onExtractionDone(List<MediaItemModel> items);

    void onExtractionGoesWrong(ExtractorException error);

    void onStart(boolean started);
  }

  public RecommendationExtractor(Context aContext, RecommendationListener aListener) {
    mContext = aContext;
    listener = aListener;
  }

  private String getMediaIdFromURL(String url) {
    return url.split("v=")[1];
  }

  /**
   * Reads three lists with JsonPath and pairs them by index, so entry i of the ids, titles and
   * channel ids must describe the same result. If a list is shorter, get(i) throws, and the
   * caller's catch only logs it.
   */
  private void getMediaItemFromSource(String aSearchResponse) {
    List<String> listMediaId =
        JsonPath.read(
            aSearchResponse,
            "$.contents.twoColumnWatchNextResults.secondaryResults"
                + ".secondaryResults.results[*].compactVideoRenderer.video"
                + "Id");

    List<String> listMediaTitle =
        JsonPath.read(
            aSearchResponse,
            "$.contents.twoColumnWatchNextResults.secondaryResults.secondaryResults.results[*].compactVideoRenderer.title.simpleText");

    List<String> listChannelId =
        JsonPath.read(
            aSearchResponse,
            "$.contents.twoColumnWatchNextResults.secondaryResults"
                + ".secondaryResults.results[*].compactVideoRenderer.long"
                + "BylineText.runs[0].navigationEndpoint.browseEndpoint.browseId");

    for (int i = 0; i < listMediaId.size(); i++) {

      String mediaId = listMediaId.get(i);
      String mediaTitle = listMediaTitle.get(i);

      String channelId = listChannelId.get(i);

      // For mediaId "abc" and title "My Song" this gives the API base +
      // "api/trackUrl?mediaId=abc&title=My+Song" followed by ipResponseUrlEncoded; the id is not
      // encoded.
      String url1 =
          JdkmdenJav.getApiBaseUrl()
              + "api/trackUrl?mediaId="
              + mediaId
              + "&title="
              + LyricExtractor.encodeValue(mediaTitle)
              + ipResponseUrlEncoded;

      MediaItemModel mediaItemModel =
          new MediaItemModel(
              "Music MP3",
              "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60",
              mediaId,
              mediaTitle,
              url1,
              true,
              url1);

      mediaItemModel.setFastDl(true);

      // Items are only kept while a block source is set and does not list the channel
      if (!mBlockSource.isEmpty() && !mBlockSource.contains(channelId)) {
        mediaItems.add(mediaItemModel);
      } else {
        // An empty block source also lands here. The loop keeps running after the clear, so later
        // items may be added again; the check after the loop empties the list once more.
        isSongRestricted = true;
        mediaItems.clear();
        cancel(true);
      }
    }
    if (isSongRestricted) {
      mediaItems.clear();
    }
  }

  private void getRecommendationResultsPage(String aToken, String aQuery) {
    try {
      // The query is used as a video id, so "abc" gives the base URL + "watch?v=abc".
      String url = JdkmdenJav.getYoutubeBaseUrl() + "watch?v=" + aQuery;

      LogUtils.log("Url: " + url);

      HashMap<String, String> headers = new HashMap<>();
      headers.put("Accept-Language", "en");
      headers.put("x-youtube-client-name", "1");
      headers.put("x-youtube-client-version", "2.20201020.05.00");

      String htmlPage = HTTPUtility.downloadPageSource(url, headers);

      writeToFile(htmlPage, mContext, "singlepage");

      LogUtils.log("PageSource: " + htmlPage);

      // Cut the embedded initial data JSON out of the page script
      String result =
          (htmlPage.split("var ytInitialData = ")[1].split("\\};"))[0] + "}";

      // The cut keeps the text after the marker up to the first "};" and restores the brace, so
      // {"a":{}};</script> becomes {"a":{}}. A "};" inside a JSON string would end the cut early.
      LogUtils.log(result);

      writeToFile(result, mContext, "jsonResponse");

      getMediaItemFromSource(result);
    } catch (Exception ex) {
      // Every failure here, including a page without the ytInitialData marker, is only logged. Ex
      // stays null, so the listener receives onExtractionDone with whatever items were added.
      LogUtils.log("Error: " + ex.getLocalizedMessage());
    }
  }

  private void writeToFile(String data, Context context, String aFilename) {
    try (OutputStreamWriter outputStreamWriter =
          new OutputStreamWriter(context.openFileOutput(aFilename + ".txt", Context.MODE_PRIVATE))) {
      outputStreamWriter.write(data);
    } catch (IOException e) {
      LogUtils.log("Exception: " + "File write failed: " + e.toString());
    }
  }

  @Override
  public void onCancelled() {
    // Cancellation comes from a restricted channel or from doInBackground's catch; with Ex unset
    // the listener still gets onExtractionDone, here with the emptied list.
    if (Ex != null) {
      listener.onExtractionGoesWrong(Ex);
    } else {
      listener.onExtractionDone(mediaItems);
    }
  }

  @Override
  public void onPreExecute() {
    isStarted = true;
    listener.onStart(true);
    Ex = null;
    // Runs on the main thread before doInBackground, so the shared list starts each extraction
    // empty.
    mediaItems.clear();
  }

  public void search(String query, String aBlockSource, String aIpResponseUrlEncoded) {
    // Must be non-empty for any item to be kept, since an empty string fails the check in
    // getMediaItemFromSource.
    this.mBlockSource = aBlockSource;
    this.ipResponseUrlEncoded = aIpResponseUrlEncoded;
    this.execute(query);
  }

  @Override
  public Void doInBackground(String[] params) {
    try {
      this.mQuery = params[0];

      LogUtils.log("Trying to search: " + mQuery);

      getRecommendationResultsPage(null, this.mQuery);

    } catch (Exception e) {
      e.printStackTrace();
      Ex = new ExtractorException("Error While getting Youtube Data:" + e.getMessage());
      cancel(true);
    }

    return null;
  }

  @Override
  public void onPostExecute(Void aVoid) {
    if (Ex != null) {
      listener.onExtractionGoesWrong(Ex);
    } else {
      listener.onExtractionDone(mediaItems);
    }
  }
}
