/*
 * Runs a search query on a background thread and collects video results for a SearchListener,
 * following continuation tokens from page to page. doInBackground calls getSearchResultsPage with
 * no token. Each fetched page goes to getMediaItemFromSource for the first page or
 * getMediaItemFromSourceReceiveCommands for continuations. Each parser calls getSearchResultsPage
 * again with the next token, so paging is a chain of nested calls. Every page adds to the shared
 * mediaItems list and overwrites cToken, and no further page is requested once 60 or more items
 * are held. A restricted channel empties the list and cancels the task. The listener gets the
 * list, or Ex when the first page fails.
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

public class SearchExtractor extends AsyncTask<String, Void, Void> {

  public SearchListener listener;
  public Context mContext;
  public List<MediaItemModel> mediaItems = new ArrayList<>();
  public ExtractorException Ex;
  public boolean isStarted = false;
  /**
   * Token for the next page; each parsed page overwrites it with its own continuation token.
   */
  public String cToken = null;
  public String mQuery = null;
  public String mBlockSource = "";
  /**
   * Once set, no later page fetches more, and the list ends empty.
   */
  public boolean isSongRestricted = false;

  public interface SearchListener {
    void onExtractionDone(List<MediaItemModel> items);

    void onExtractionGoesWrong(ExtractorException error);

    void onStart(boolean started);
  }

  public SearchExtractor(Context aContext, SearchListener aListener) {
    mContext = aContext;
    listener = aListener;
  }

  private String getMediaIdFromURL(String url) {
    return url.split("v=")[1];
  }

  /**
   * Parses the first page. Ids, titles and channel ids come from three JsonPath reads over the
   * same entries and are paired by index, so the lists must line up one to one. Exceptions are not
   * caught here; they reach getSearchResultsPage after result is set, so they end paging without
   * setting Ex.
   */
  private void getMediaItemFromSource(String aSearchResponse) {
    List<String> listMediaId =
        JsonPath.read(
            aSearchResponse,
            "$.contents.twoColumnSearchResultsRenderer.primaryContents"
                + ".section"
                + "ListRenderer.contents[0].itemSectionRenderer.contents[*]."
                + "videoRenderer.videoId");

    List<String> listMediaTitle =
        JsonPath.read(
            aSearchResponse,
            "$.contents.twoColumnSearchResultsRenderer."
                + "primaryContents.sectionListRenderer.contents["
                + "0].itemSectionRenderer.contents[*].videoRenderer.title"
                + ".runs[0].text");

    List<String> listChannelId =
        JsonPath.read(
            aSearchResponse,
            "$.contents.twoColumnSearchResultsRenderer."
                + "primaryContents.sectionListRenderer.contents["
                + "0].itemSectionRenderer.contents[*].videoRenderer.long"
                + "BylineText.runs[0].navigationEndpoint.browseEndpoint."
                + "browseId");

    for (int i = 0; i < listMediaId.size(); i++) {

      String mediaId = listMediaId.get(i);
      String mediaTitle = listMediaTitle.get(i);

      String channelId = listChannelId.get(i);

      // Items from search get an empty download URL; only the id and title are filled.
      MediaItemModel mediaItemModel =
          new MediaItemModel(
              "Music MP3",
              "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60",
              mediaId,
              mediaTitle,
              "");
      mediaItemModel.setFastDl(true);

      // Items are only kept while a block source is set and does not list the channel
      if (!mBlockSource.isEmpty() && !mBlockSource.contains(channelId)) {
        mediaItems.add(mediaItemModel);
      } else {
        isSongRestricted = true;
        mediaItems.clear();
        cancel(true);
      }
    }
    if (isSongRestricted) {
      mediaItems.clear();
    }

    // The next token sits in the second section entry; if this read throws, the caller's catch
    // ends paging without setting Ex.
    cToken =
        JsonPath.read(
            aSearchResponse,
            "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer"
                + ".contents[1].continuationItemRenderer.continuationEndpoint.continuation"
                + "Command.token");

    LogUtils.log("Token: " + cToken);

    // Load the next page until enough items are collected
    if (cToken != null && !isSongRestricted && mediaItems.size() < 60) {
      // The size check runs before the fetch, so the count can pass 60: with 55 items and 20 on
      // the next page, the list ends with 75.
      getSearchResultsPage(cToken, mQuery);
    }
  }

  /**
   * Parses a continuation page with the same pairing and block-source rules as the first page, but
   * over appendContinuationItemsAction paths. It catches its own exceptions, so a bad continuation
   * page only stops paging.
   */
  private void getMediaItemFromSourceReceiveCommands(String aSearchResponse) {
    try {
      List<String> listMediaId =
          JsonPath.read(
              aSearchResponse,
              "$.onResponseReceivedCommands[0].appendContinuation"
                  + "ItemsAction.continuationItems[0].itemSectionRender"
                  + "er.contents[*].videoRenderer.videoId");

      List<String> listMediaTitle =
          JsonPath.read(
              aSearchResponse,
              "$.onResponseReceivedCommands[0].appendContinuationIte"
                  + "msAction.continuationItems[0].itemSectionRenderer"
                  + ".contents[*].videoRenderer.title.runs[0].text");

      List<String> listChannelId =
          JsonPath.read(
              aSearchResponse,
              "$.onResponseReceivedCommands[0].appendContinuationItemsA"
                  + "ction.continuationItems[0].itemSectionRenderer.contents"
                  + "[*].videoRenderer.longBylineText.runs[0].navigationEndpo"
                  + "int.browseEndpoint.browseId");

      for (int i = 0; i < listMediaId.size(); i++) {

        String mediaId = listMediaId.get(i);
        String mediaTitle = listMediaTitle.get(i);

        String channelId = listChannelId.get(i);

        MediaItemModel mediaItemModel =
            new MediaItemModel(
                "Music MP3",
                "https://images.unsplash.com/photo-1495305379050-64540d6ee95d?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxleHBsb3JlLWZlZWR8MzR8fHxlbnwwfHx8fA%3D%3D&auto=format&fit=crop&w=500&q=60",
                mediaId,
                mediaTitle,
                "");
        mediaItemModel.setFastDl(true);

        if (!mBlockSource.isEmpty() && !mBlockSource.contains(channelId)) {
          mediaItems.add(mediaItemModel);
        } else {
          isSongRestricted = true;
          mediaItems.clear();
          cancel(true);
        }
      }
      if (isSongRestricted) {
        mediaItems.clear();
      }

      // The following token sits in continuationItems[1]; if it is absent or the read throws, the
      // chain ends.
      cToken =
          JsonPath.read(
              aSearchResponse,
              "$.onResponseReceivedCommands[0].appendContinuationItemsAction"
                  + ".continuationItems[1].continuationItemRenderer.continuation"
                  + "Endpoint.continuationCommand.token");

      LogUtils.log("Token: " + cToken);

      if (cToken != null && !isSongRestricted && mediaItems.size() < 60) {
        getSearchResultsPage(cToken, mQuery);
      }
    } catch (Exception ex) {
      LogUtils.log("Error: " + ex.getLocalizedMessage());
    }
  }

  private void getSearchResultsPage(String aToken, String aQuery) {
    String result = null;
    try {
      String url = null;

      // With a token the same query is sent again, with the token appended unencoded as both
      // ctoken and continuation; the sp value is the same on every page.
      if (aToken != null) {
        url =
            JdkmdenJav.getYoutubeBaseUrl()
                + "results?search_query="
                + LyricExtractor.encodeValue(aQuery)
                + "&ctoken="
                + aToken
                + "&continuation="
                + aToken
                + "&sp=EgIQAQ%3D%3D";
      } else {
        url =
            JdkmdenJav.getYoutubeBaseUrl()
                + "results?search_query="
                + LyricExtractor.encodeValue(aQuery)
                + "&sp=EgIQAQ%3D%3D";
      }

      LogUtils.log("Url: " + url);

      HashMap<String, String> headers = new HashMap<>();
      headers.put("Accept-Language", "en");
      headers.put("x-youtube-client-name", "1");
      headers.put("x-youtube-client-version", "2.20201020.05.00");

      String htmlPage = HTTPUtility.downloadPageSource(url, headers);

      // Cut the embedded initial data JSON out of the page script
      result =
          (htmlPage.split("var ytInitialData = ")[1].split("\\};"))[0] + "}";

      // The token picks the parser, since first and continuation pages nest their results under
      // different paths.
      if (aToken != null) {
        getMediaItemFromSourceReceiveCommands(result);
      } else {
        getMediaItemFromSource(result);
      }
    } catch (Exception ex) {
      LogUtils.log("Error: " + ex.getLocalizedMessage());
      // A first page that fails to load or lacks the data is an error; later failures end paging.
      if (aToken == null && result == null) {
        // result is still null only when the download or the ytInitialData cut failed; parse
        // errors after that leave Ex null and keep the items gathered.
        Ex = new ExtractorException("Error While getting Youtube Data:" + ex.getMessage());
      }
    }
  }

  /**
   * Always overwrites jsonResponse.txt in app-private storage; an IOException is logged and not
   * rethrown.
   */
  private void writeToFile(String data, Context context) {
    try {
      OutputStreamWriter outputStreamWriter =
          new OutputStreamWriter(context.openFileOutput("jsonResponse.txt", Context.MODE_PRIVATE));
      outputStreamWriter.write(data);
      outputStreamWriter.close();
    } catch (IOException e) {
      LogUtils.log("Exception: " + "File write failed: " + e.toString());
    }
  }

  @Override
  public void onCancelled() {
    // Reached after cancel(true) from a restricted channel or from doInBackground's catch; with Ex
    // null the listener gets onExtractionDone with the emptied list.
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
    mediaItems.clear();
  }

  public void search(String query, String aBlockSource) {
    // An empty aBlockSource makes the first result count as restricted, so the search returns
    // nothing.
    this.mBlockSource = aBlockSource;
    this.execute(query);
  }

  @Override
  public Void doInBackground(String[] params) {
    // getSearchResultsPage catches its own exceptions, so this handler sees only failures outside
    // it, such as an empty params array.
    try {
      this.mQuery = params[0];

      LogUtils.log("Trying to search: " + mQuery);

      getSearchResultsPage(null, this.mQuery);

    } catch (Exception e) {
      e.printStackTrace();
      Ex = new ExtractorException("Error While getting Youtube Data:" + e.getMessage());
      cancel(true);
    }

    return null;
  }

  @Override
  public void onPostExecute(Void aVoid) {
    // Ex is set only by a first-page failure; otherwise the accumulated list, possibly empty, is
    // delivered.
    if (Ex != null) {
      listener.onExtractionGoesWrong(Ex);
    } else {
      listener.onExtractionDone(mediaItems);
    }
  }
}
