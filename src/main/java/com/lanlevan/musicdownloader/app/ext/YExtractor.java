/*
 * Resolves a video link to one playable audio stream URL on a background thread and reports the
 * result through ExtractorListner. Extract starts the AsyncTask: onPreExecute runs on the main
 * thread, marks the task started, calls onStart and empties the media lists. doInBackground then
 * asks the YoutubeDownloader library for the video's audio formats and puts one chosen stream into
 * adaptiveMedia. onPostExecute calls onExtractionDone, or onExtractionGoesWrong when Ex is set; on
 * failure doInBackground stores Ex and cancels itself, so AsyncTask calls onCancelled instead,
 * which delivers the same error. The parse helpers handle a page's player config, live playlists
 * and signature ciphers, and share the response field that parseJson fills.
 */
package com.lanlevan.musicdownloader.app.ext;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.github.kiulian.downloader.YoutubeDownloader;
import com.github.kiulian.downloader.downloader.request.RequestVideoInfo;
import com.github.kiulian.downloader.model.videos.VideoInfo;
import com.github.kiulian.downloader.model.videos.formats.AudioFormat;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.ext.model.PlayerResponse;
import com.lanlevan.musicdownloader.app.ext.model.Response;
import com.lanlevan.musicdownloader.app.ext.model.StreamingData;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.model.YTSubtitles;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.RegexUtils;
import com.lanlevan.musicdownloader.app.ext.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An AsyncTask instance runs only once, so a second Extract on the same object throws
 * IllegalStateException and each link needs a new YExtractor.
 */
public class YExtractor extends AsyncTask<String, Void, Void> {

    /**
     * All three callbacks arrive on the main thread, since they are invoked from onPreExecute,
     * onPostExecute and onCancelled.
     */
    public interface ExtractorListner {
        public void onStart(boolean started);

        public void onExtractionGoesWrong(ExtractorException extractorException);

        public void onExtractionDone(List<YMedia> adaptiveMedia);
    }

    public String regexUrl = "(?<=url=).*";
    public String regexYtshortLink = "(http|https)://(www\\.|)youtu.be/.*";
    /**
     * Group 3 captures the video id and ends at a space, at the end of input or at the next &; for
     * a link ending in "watch?v=abc&t=5" it is "abc".
     */
    public String regexPageLink = "(http|https)://(www\\.|m.|)youtube\\.com/watch\\?v=(.+?)( |\\z|&)";
    public String regexFindReason = "(?<=(class=\"message\">)).*?(?=<)";
    /**
     * Captures the JSON after "ytplayer.config =" up to the closing brace that precedes
     * ";ytplayer"; parsePlayerConfig returns this match.
     */
    public String regexPlayerJson = "(?<=ytplayer.config\\s=).*?((\\}(\n|)\\}(\n|))|(\\}))(?=;ytplayer)";
    /**
     * Page messages that parsePlayerConfig turns into an ExtractorException carrying the message
     * text.
     */
    public List<String> reasonUnavialable = Arrays.asList("This video is unavailable on this device."
            , "Content Warning", "who has blocked it on copyright grounds.");
    public static final String QUALITY_HIGH = "High";
    public static final String QUALITY_LOW = "Low";

    /**
     * Set by parseJson. parseUrls and parseUrlSingleMedia read the player script from its assets,
     * so parseJson must have run first.
     */
    public Response response;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Error for the current run, where null means success; onPreExecute resets it so an error from
     * an earlier run is not reported again.
     */
    public ExtractorException Ex;
    public ConfApp confApp;
    /**
     * Starts with Accept-Language set to en; setHeaders replaces the whole map, and
     * useDefaultLogin adds a Cookie entry to it.
     */
    public Map<String, String> Headers = new HashMap<>();
    public ExtractorListner listener;

    /**
     * Holds the chosen audio stream; doInBackground adds at most one entry.
     */
    public List<YMedia> adaptiveMedia = new ArrayList<YMedia>();
    /**
     * Filled by parseLiveUrls with one entry per HLS variant.
     */
    public List<YMedia> muxedMedia = new ArrayList<>();
    public List<YTSubtitles> subtitle = new ArrayList<>();
    public boolean isStarted = false;
    public boolean isPremiumUser = false;

    /**
     * confApp may be null, in which case useDefaultLogin falls back to Utils.loginCookie.
     * isPremiumUser decides whether the stored audio_quality preference is consulted.
     */
    public YExtractor(ConfApp confApp, boolean isPremiumUser, ExtractorListner listner) {
        this.listener = listner;
        this.confApp = confApp;
        this.isPremiumUser = isPremiumUser;
        Headers.put("Accept-Language", "en");
    }

    /**
     * Parses in two steps. The outer JSON becomes a Response, stored in the field, and its args
     * carry the player response as a string that is parsed again into a PlayerResponse.
     */
    private PlayerResponse parseJson(String json) throws Exception {
        JsonElement element = new JsonParser().parse(json);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        response = gson.fromJson(element, Response.class);
        gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
        return gson.fromJson(response.getArgs().getPlayerResponse(), PlayerResponse.class);
    }


    /**
     * Throws ExtractorException when there is no HLS manifest URL. Otherwise it downloads the
     * playlist and turns each span from #EXT-X-STREAM-INF to its index.m3u8 URL into a YMedia
     * added to muxedMedia.
     */
    private void parseLiveUrls(StreamingData streamingData) throws Exception {
        if (streamingData.getHlsManifestUrl() == null) {
            throw new ExtractorException("No link for hls video");
        }
        String hlsLiveSource = HTTPUtility.downloadPageSource(streamingData.getHlsManifestUrl());
        List<String> rowQuerry = RegexUtils.getAllMatches("(#EXT-X-STREAM-INF).*?(index.m3u8)", hlsLiveSource);
        for (String querry : rowQuerry) {
            YMedia f = new YMedia();
            String itag = RegexUtils.matchGroup("(#).*?(?=https)", querry);
            // Attributes are split on commas and matched by prefix, so their order within the line
            // does not matter.
            String[] quals = itag.split(",");
            String url = RegexUtils.matchGroup("(https:).*?(index.m3u8)", querry);
            f.setUrl(url);
            for (String str : quals) {
                if (str.startsWith("BANDWIDTH")) {
                    f.setBitrate(Integer.valueOf(str.replace("BANDWIDTH=", "")));
                }
                if (str.startsWith("CODECS")) {
                    f.setMimeType(str.replace("CODECS=", "").replace("\"", ""));
                }
                if (str.startsWith("FRAME-RATE")) {
                    f.setFps(Integer.valueOf(str.replace("FRAME-RATE=", "")));
                }
                // For RESOLUTION=1280x720 this sets width 1280, height 720 and quality label
                // "720p".
                if (str.startsWith("RESOLUTION")) {
                    String resolusi = str.replace("RESOLUTION=", "");
                    String[] wh = resolusi.split("x");
                    f.setWidth(Integer.valueOf(wh[0]));
                    f.setHeight(Integer.valueOf(wh[1]));
                    f.setQualityLabel(wh[1] + "p");
                }
            }
            muxedMedia.add(f);
        }
    }

    /**
     * Checks for page errors before looking for the config. A listed unavailability message is
     * thrown with its own text, and a page without ytplayer.config gets a generic error; otherwise
     * the JSON text matched by regexPlayerJson is returned.
     */
    private String parsePlayerConfig(String source) throws ExtractorException {
        String errorReason = RegexUtils.matchGroup(regexFindReason, source);
        if (Utils.isListContain(reasonUnavialable, errorReason)) {
            throw new ExtractorException(RegexUtils.matchGroup(regexFindReason, source));
        }
        if (!source.contains("ytplayer.config")) {
            throw new ExtractorException("This Video is unavialable");
        }
        return RegexUtils.matchGroup(regexPlayerJson, source);
    }

    /**
     * Uses the same signature handling as parseUrls but for a single media item; an item without a
     * cipher is returned unchanged.
     */
    private YMedia parseUrlSingleMedia(YMedia singleMedia) {
        if (singleMedia.useCipher()) {
            String cipher = singleMedia.getSignatureCipher();
            String[] splitedQureys = cipher.split("&");
            String sig = "";
            String link = "";
            for (String query : splitedQureys) {
                try {
                    if (query.startsWith("s=")) {
                        sig = CipherManager.dechiperSig(URLDecoder.decode(query.replace("s=", "")), response.getAssets().getJs());
                    }
                    if (query.startsWith("url=")) {
                        link = URLDecoder.decode(query.replace("url=", ""));
                        String[] q = link.split("&");
                        for (String sub : q) {
                            if (sub.startsWith("s=")) {
                                sig = CipherManager.dechiperSig(URLDecoder.decode(sub.replace("s=", "")), response.getAssets().getJs());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            singleMedia.setUrl(link + "&sig=" + sig);
            return singleMedia;
        } else {
            return singleMedia;
        }
    }

    /**
     * Returns every format in input order. Formats with a signatureCipher get a URL rebuilt as the
     * decoded url= value followed by "&sig=" and the deciphered signature.
     */
    private List<YMedia> parseUrls(YMedia[] formats) {
        List<YMedia> fss = new ArrayList<>();
        for (int i = 0; i < formats.length; i++) {
            YMedia f = formats[i];
            if (f.useCipher()) {

                String cipher = f.getSignatureCipher();
                // The cipher is a query string such as s=...&url=.... Splitting on & visits each
                // part, and an s= found either at top level or inside the decoded url is
                // deciphered with the player script taken from response.
                String[] splitedQureys = cipher.split("&");
                String sig = "";
                String link = "";
                for (String query : splitedQureys) {
                    if (query.startsWith("s=")) {
                        // A failed decipher is ignored, which leaves sig at its previous value, or
                        // empty if no decipher has succeeded.
                        try {
                            sig = CipherManager.dechiperSig(URLDecoder.decode(query.replace("s=", "")), response.getAssets().getJs());
                        } catch (Exception e) {
                        }
                    }
                    if (query.startsWith("url=")) {
                        link = URLDecoder.decode(query.replace("url=", ""));
                        String[] q = link.split("&");
                        for (String sub : q) {
                            if (sub.startsWith("s=")) {
                                try {
                                    sig = CipherManager.dechiperSig(URLDecoder.decode(sub.replace("s=", "")), response.getAssets().getJs());
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                }
                f.setUrl(link + "&sig=" + sig);
                fss.add(f);
            } else {
                fss.add(f);
            }
        }
        return fss;
    }

    /**
     * Must be called on the main thread, as AsyncTask.execute requires.
     */
    public void Extract(String link) {
        execute(link);
    }

    public Map<String, String> getHeaders() {
        return Headers;
    }

    /**
     * Called instead of onPostExecute after doInBackground calls cancel(true). Ex is set before
     * each of those calls, so the error reaches the listener here, while a cancel from outside
     * with no error set reports nothing.
     */
    @Override
    public void onCancelled() {
        if (Ex != null) {
            listener.onExtractionGoesWrong(Ex);
        }
    }

    @Override
    public void onPreExecute() {
        isStarted = true;
        listener.onStart(true);
        Ex = null;
        adaptiveMedia.clear();
        muxedMedia.clear();
    }

    public YExtractor setHeaders(Map<String, String> headers) {
        this.Headers = headers;
        return this;
    }

    /**
     * Adds a Cookie header, taken from confApp when present and from Utils.loginCookie otherwise,
     * and returns this for chaining; the setHeaders call stores the same map again.
     */
    public YExtractor useDefaultLogin() {

        if (confApp != null) {
            Headers.put("Cookie", confApp.getCookies());
            this.setHeaders(Headers);
            return this;
        } else {
            Headers.put("Cookie", Utils.loginCookie);
            this.setHeaders(Headers);
            return this;
        }
    }

    /**
     * Only strings[0] is read, so execute needs at least one argument.
     */
    @Override
    public Void doInBackground(String... strings) {


        String youtubeUrl = strings[0];


        try {
            YoutubeDownloader downloader = new YoutubeDownloader();

            RequestVideoInfo requestBuilder = new RequestVideoInfo(youtubeUrl);
            // Requests the video info with a desktop browser User-Agent header.
            requestBuilder.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.121 Safari/537.36");

            // A failed fetch is a result without a value
            com.github.kiulian.downloader.downloader.response.Response<VideoInfo> fetch = downloader.getVideoInfo(requestBuilder);

            // When the fetch failed, info is null and the audioFormats call below throws
            // NullPointerException, which the catch turns into Ex.
            VideoInfo info = fetch.data();
            String AudioStream_ = null;
            String AudioStream_l1 = null;

            // A single YMedia, labelled audio/mp4 and medium quality whichever stream is picked,
            // is filled in and added at most once.
            YMedia media = new YMedia();
            media.setMimeType("audio/mp4");
            media.setAudioQuality("AUDIO_QUALITY_MEDIUM");

            List<AudioFormat> DataStream = info.audioFormats();


            // Takes the first stream whose quality text contains the wanted word and stops there.
            // Every non-matching stream overwrites AudioStream_l1, so it ends up holding the last
            // non-matching URL.
            for (AudioFormat stream : DataStream) {
                if (isPremiumUser) {
                    // Read on every pass of the loop. A premium user with no stored preference
                    // gets "low", the same as other users.
                    String audioQualityPref = AppConfigHelper.getStringPref("audio_quality");
                    if (audioQualityPref != null) {

                        // A preference containing "High" is mapped to "medium", so a setting of
                        // "High" matches streams with "medium" in their quality, while "Low" is
                        // lowercased to "low".
                        if (audioQualityPref.contains(QUALITY_HIGH)) {
                            audioQualityPref = "medium";
                        }

                        if (stream.audioQuality().toString().contains(audioQualityPref.toLowerCase())) {
                            AudioStream_ = stream.url();
                            media.setUrl(AudioStream_);
                            media.setMediaId(strings[0]);
                            adaptiveMedia.add(media);
                            break;
                        } else {
                            AudioStream_l1 = stream.url();
                        }
                    } else {

                        if (stream.audioQuality().toString().contains("low")) {
                            AudioStream_ = stream.url();
                            media.setUrl(AudioStream_);
                            media.setMediaId(strings[0]);
                            adaptiveMedia.add(media);
                            break;
                        } else {
                            AudioStream_l1 = stream.url();
                        }

                    }

                } else {
                    if (stream.audioQuality().toString().contains("low")) {
                        AudioStream_ = stream.url();
                        media.setUrl(AudioStream_);
                        media.setMediaId(strings[0]);
                        adaptiveMedia.add(media);
                        break;
                    } else {
                        AudioStream_l1 = stream.url();
                    }
                }
            }

            // No stream matched the wanted quality: use the last one seen
            if (AudioStream_ == null) {
                if (AudioStream_l1 != null) {
                    media.setUrl(AudioStream_l1);
                    media.setMediaId(strings[0]);
                    adaptiveMedia.add(media);
                }
            }

            // An empty format list leaves both strings null, so nothing is added and this error
            // path runs.
            if (adaptiveMedia.size() < 1) {
                Ex = new ExtractorException("Error While getting Youtube Data: Size adaptiveMedia is 0");

                cancel(true);
            }

        } catch (Exception e) {
            // Any exception, including the one from a null info, becomes Ex with its message and
            // cancels the task.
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
            listener.onExtractionDone(adaptiveMedia);
        }
    }

}
