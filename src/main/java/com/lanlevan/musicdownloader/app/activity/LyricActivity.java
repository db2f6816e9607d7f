/*
 * Looks up lyrics in up to two steps and shows one final result. onCreate reads the item and
 * keyword from the intent, builds the API service and starts LyricExtractor. An empty or failed
 * result falls through to loadServerLyric, and every path ends in exactly one showLyric call,
 * which fills the text view, hides the progress bar and posts a log entry. The api and ipResponse
 * fields set in onCreate are shared by both later steps.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.helper.ImageLoader;
import com.lanlevan.musicdownloader.app.model.LyricResponse;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The lyrics of a song ("mediaItem", searched by "keyword"): from the lyrics search page, else
 * from the app's server, else the unavailable text. Each lookup is logged with postLyric.
 */
public class LyricActivity extends AppCompatActivity {

    public MediaItem mediaItem;
    public String keyword;
    public IpResponse ipResponse;
    public RequestAPI api;
    public TextView lyricText;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyric);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lyricText = findViewById(R.id.tv_lyric);
        progressBar = findViewById(R.id.progressBar);

        // A missing mediaItem is logged with a null mediaId. The keyword serves as both the
        // toolbar title and the search term.
        mediaItem = getIntent().getParcelableExtra("mediaItem");
        keyword = getIntent().getStringExtra("keyword");
        getSupportActionBar().setTitle(keyword);
        // May be null. loadServerLyric then sends the values of a new IpResponse, and the log
        // leaves out uniqueId and country.
        ipResponse = AppConfigHelper.getIpResponse();
        api = ImageLoader.createService(new Retrofit.Builder(), RequestAPI.class);

        new LyricExtractor(this, new LyricExtractor.LyricListener() {
            @Override
            public void onExtractionDone(String lyric) {
                // Text made only of whitespace counts as not found and goes to the server step.
                if (lyric.trim().isEmpty()) {
                    loadServerLyric();
                } else {
                    showLyric(lyric);
                }
            }

            @Override
            public void onExtractionGoesWrong(ExtractorException error) {
                loadServerLyric();
            }

            @Override
            public void onStart(boolean started) {
                // The progress bar stays visible until showLyric hides it.
                progressBar.setVisibility(View.VISIBLE);
            }
        }).search(keyword);
    }

    /** Asks the app's server (getLyric) for the lyrics the search page lacks. */
    public void loadServerLyric() {
        // Falls back to a new IpResponse so that the request can still be built when no IP data is
        // stored.
        IpResponse ip = ipResponse != null ? ipResponse : new IpResponse();
        // The package name comes from the context, while the app version comes from the IP data.
        api.getLyric(keyword, ip.getIp(), ip.getUniqueId(), getPackageName(), ip.getAppVersion(), ip.getCountry(), ip.getJkey())
                .enqueue(new Callback<LyricResponse>() {
                    @Override
                    public void onResponse(Call<LyricResponse> call, Response<LyricResponse> response) {
                        LyricResponse body = response.body();
                        // A null body, a missing lyric or a blank one all become null, so
                        // showLyric shows the unavailable text. For example, a lyric of "   "
                        // counts as not found.
                        showLyric(body != null && body.getLyric() != null && !body.getLyric().trim().isEmpty() ? body.getLyric() : null);
                    }

                    @Override
                    public void onFailure(Call<LyricResponse> call, Throwable t) {
                        showLyric(null);
                    }
                });
    }

    /** Shows the lyrics, or the unavailable text for null, and logs the lookup. */
    public void showLyric(String lyric) {
        progressBar.setVisibility(View.GONE);
        lyricText.setText(lyric != null ? lyric : getString(R.string.lyric_is_unavailable));

        HashMap<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaItem != null ? mediaItem.getMediaId() : null);
        params.put("keyword", keyword);
        // Records whether text was shown, not which source supplied it.
        params.put("found", lyric != null);
        if (ipResponse != null) {
            params.put("uniqueId", ipResponse.getUniqueId());
            params.put("country", ipResponse.getCountry());
        }
        // Both outcomes of the log call are ignored, so logging never changes the screen.
        api.postLyric(params).enqueue(new Callback<ResponseLogs>() {
            @Override
            public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
            }

            @Override
            public void onFailure(Call<ResponseLogs> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen.
        finish();
        return true;
    }
}
