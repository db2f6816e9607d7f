/*
 * Fetches a lyrics search page on a background thread and hands the collected text to a
 * LyricListener. search starts the task. onPreExecute reports onStart and resets state, then
 * doInBackground stores the query and calls getLyricPage. getLyricPage downloads the page, saves a
 * copy to lyric.txt and joins the matching span texts into mLyric. Failures set Ex and cancel the
 * task, so the listener hears onExtractionDone with mLyric from onPostExecute, or
 * onExtractionGoesWrong from onCancelled.
 */
package com.lanlevan.musicdownloader.app.ext.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class LyricExtractor extends AsyncTask<String, Void, Void> {

  public LyricListener listener;
  public Context mContext;
  public ExtractorException Ex;
  public boolean isStarted = false;
  public String cToken = null;
  public String mQuery = null;

  public interface LyricListener {
    void onExtractionDone(String lyric);

    void onExtractionGoesWrong(ExtractorException error);

    void onStart(boolean started);
  }

  public String mLyric = "";

  public LyricExtractor(Context aContext, LyricListener aListener) {
    mContext = aContext;
    listener = aListener;
  }

  /**
   * Below KITKAT the value comes back unencoded; otherwise URLEncoder turns spaces into '+' and
   * escapes reserved characters as UTF-8 percent codes, so "AC/DC" becomes "AC%2FDC".
   */
  public static String encodeValue(String value) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
      }
      return value;
    } catch (UnsupportedEncodingException ex) {
      throw new RuntimeException(ex.getCause());
    }
  }

  private void getLyricPage(String aQuery) {
    try {
      // For the query "hello world" the tail becomes "search?q=hello+world+lyrics", appended to
      // the base URL string resource.
      String url = mContext.getString(R.string.lyrics_base_url) + "search?q=" + LyricExtractor.encodeValue(aQuery) + "+lyrics";

      LogUtils.log("Url: " + url);

      // Built but not passed to the download below
      HashMap<String, String> headers = new HashMap<>();
      headers.put("Accept-Language", "en");
      headers.put(
          "cookie",
          "CGIC=IocBdGV4dC9odG1sLGFwcGxpY2F0aW9uL3hodG1sK3htbCxhcHBs"
              + "aWNhdGlvbi94bWw7cT0wLjksaW1hZ2UvYXZpZixpbWFnZS93ZWJwLGlt"
              + "YWdlL2FwbmcsKi8qO3E9MC44LGFwcGxpY2F0aW9uL3NpZ25lZC1leGNo"
              + "YW5nZTt2PWIzO3E9MC45; 1P_JAR=2020-10-29-18; NID=204=uGC"
              + "-H4pBAbgb5bkBJqNM9P2iKMJjQj9U25Pt95Z69UJFRu7PpnB15nQad"
              + "aDomDt925R6QLUL1Ww0AMzWF8Mz5RLovOz-RX_SoeHaS7EmdYyDcLF"
              + "vjEQslJw_efGeSrMOlVmTmUovnhGIz4ACJ2z8Y3YPSDvo6aSW2ardcJy"
              + "Twf0");

      String sourceCode = HTTPUtility.downloadPageSource(url);

      LogUtils.log("PageSource: " + sourceCode);

      // Overwrites the app-private lyric.txt with the raw page; a failed write is only logged and
      // extraction carries on.
      writeToFile(sourceCode, mContext, "lyric");

      // Takes the first div whose data-lyricid attribute is present and non-empty; each matching
      // span inside it adds its text plus a newline to mLyric, in page order.
      Element lyricBlock = Jsoup.parse(sourceCode).selectFirst("div[data-lyricid]:not([data-lyricid=\"\"])");
      if (lyricBlock != null) {
        ArrayList<Element> contents = lyricBlock.select("span[jsname=\"YS01Ge\"]");

        if (contents.size() > 0) {
          for (Element span : contents) {
            String line = span.text();

            mLyric += line + "\n";
          }
        }

        LogUtils.log("Lyric: " + mLyric);
      } else {
        LogUtils.log("Select is null");
        // Ex must be set before cancel(true): a cancelled task gets onCancelled instead of
        // onPostExecute, and onCancelled reports only when Ex is set.
        Ex = new ExtractorException("Error While getting lyric Data");
        cancel(true);
      }
    } catch (Exception ex) {
      LogUtils.log("Error: " + ex.getLocalizedMessage());

      Ex = new ExtractorException("Error While getting lyric Data");
      cancel(true);
    }
  }

  /**
   * Returns the text between the first and second "v=", so "watch?v=abc" gives "abc"; a URL
   * without "v=" throws ArrayIndexOutOfBoundsException.
   */
  private String getMediaIdFromURL(String url) {
    return url.split("v=")[1];
  }

  /**
   * MODE_PRIVATE replaces any earlier content, the try-with-resources block closes the writer, and
   * an IOException is logged rather than thrown.
   */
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
    if (Ex != null) {
      listener.onExtractionGoesWrong(Ex);
    }
  }

  @Override
  public void onPreExecute() {
    // Runs on the main thread before doInBackground, so clearing Ex and mLyric here gives
    // onPostExecute a fresh state to report.
    isStarted = true;
    listener.onStart(true);
    Ex = null;

    mLyric = "";
  }

  public void search(String query) {
    // An AsyncTask runs only once, so a second search call on the same instance throws
    // IllegalStateException.
    this.execute(query);
  }

  @Override
  public Void doInBackground(String[] params) {
    // getLyricPage catches its own exceptions, so this handler sees only failures outside it, such
    // as an empty params array.
    try {
      this.mQuery = params[0];

      LogUtils.log("Trying to search: " + mQuery);

      getLyricPage(mQuery);

    } catch (Exception e) {
      e.printStackTrace();
      Ex = new ExtractorException("Error While getting lyric Data:" + e.getMessage());
      cancel(true);
    }

    return null;
  }

  @Override
  public void onPostExecute(Void aVoid) {
    // Reached only when the task was not cancelled; an empty mLyric is still delivered as success
    // when the div held no matching spans.
    if (Ex != null) {
      listener.onExtractionGoesWrong(Ex);
    } else {
      listener.onExtractionDone(mLyric);
    }
  }
}
