/*
 * Stand-in for the app's servers, which can't be had here: its own backend (api/...), the video
 * site's search and watch pages (/yt/...), the search-suggestion host (/suggest/...) and the lyrics
 * search page (/lyrics/...). One small HTTP server on 127.0.0.1:18089 that computes every answer
 * from the request and the catalogue stubs/standin/catalogue.json (read from the working
 * directory), and generates the audio and thumbnails it serves. The system property
 * standin.fail (comma-separated path fragments) makes the requests whose path holds one answer 500.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class StandInServer {

    public static final int PORT = 18089;
    /** Results per page of the video site's search, small so that continuation runs. */
    private static final int PAGE_SIZE = 5;

    private static final Gson GSON = new Gson();
    private static boolean started;
    private static Catalogue cat;

    static class Song {
        String id, title, artist, album, genre, country, lyrics;
    }

    static class Artist {
        String id, name, category, channel;
    }

    /** A genre, playlist, chart, artist category or album; each uses the fields it has. */
    static class Entry {
        String id, title, source, genre, artist;
        List<String> songs = new ArrayList<>();
    }

    static class Country {
        String code, name, ip;
    }

    static class Catalogue {
        JsonObject config;
        List<Country> countries;
        List<Artist> artists;
        List<Entry> categories, genres, playlists, charts, albums;
        List<String> station;
        List<Song> songs;
    }

    private StandInServer() {
    }

    /**
     * Starts the server once. A port already held counts as running: an earlier start, maybe from
     * another class loader (Robolectric loads this class anew in each sandbox), serves it.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/standin/catalogue.json"))) {
            cat = GSON.fromJson(reader, Catalogue.class);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it, so the
            // server never keeps a JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // Already running.
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
        started = true;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            for (String fragment : System.getProperty("standin.fail", "").split(",")) {
                if (!fragment.isEmpty() && path.contains(fragment)) {
                    send(ex, 500, "text/plain", "failure asked for by standin.fail");
                    return;
                }
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/";
            if (path.equals("/")) {
                send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.startsWith("/api/orvane/")) {
                api(ex, path.substring("/api/orvane/".length()), q, base);
            } else if (path.equals("/api/logsLyric")) {
                json(ex, new JsonObject());
            } else if (path.equals("/api/trackUrl")) {
                Song s = song(q.get("mediaId"));
                if (s == null) {
                    send(ex, 404, "text/plain", "no such track");
                } else {
                    send(ex, 200, "audio/wav", wav(s.id));
                }
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.equals("/yt/results")) {
                results(ex, q, base);
            } else if (path.equals("/yt/watch")) {
                watch(ex, q.get("v"), base);
            } else if (path.equals("/suggest/complete/search")) {
                suggestions(ex, q.getOrDefault("q", ""));
            } else if (path.equals("/lyrics/search")) {
                lyricsPage(ex, q.getOrDefault("q", ""));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String name, Map<String, String> q, String base) throws IOException {
        String id = q.getOrDefault("id", "");
        switch (name) {
            case "getIp": {
                String ip = q.getOrDefault("ip", "");
                String uniqueId = q.getOrDefault("uniqueId", "");
                Country c = countryOf(ip);
                json(ex, obj("ip", ip, "uniqueId", uniqueId, "country", c.code, "name", c.name,
                        "jkey", "k" + Integer.toHexString((uniqueId + "@" + ip).hashCode()),
                        "packageName", q.getOrDefault("packageName", ""), "appVersion", q.getOrDefault("appVersion", "")));
                return;
            }
            case "confAppYul": {
                JsonObject config = cat.config.deepCopy();
                config.addProperty("premiumUser", false);
                json(ex, config);
                return;
            }
            case "logsSearch": case "logsPlay": case "logsDownload":
                json(ex, new JsonObject());
                return;
            case "genresjx": case "genressp": case "genresaz": {
                String source = name.substring("genres".length());
                explore(ex, filter(cat.genres, e -> source.equals(e.source)), source + "-genre-explore");
                return;
            }
            case "artistsjx":
                explore(ex, cat.categories, "jx-artist-explore");
                return;
            case "chartsjx":
                explore(ex, cat.charts, "jx-chart-explore");
                return;
            case "genrejx": case "genresp": case "genreaz": {
                Entry genre = find(cat.genres, id);
                explore(ex, filter(cat.playlists, e -> e.genre.equals(id)),
                        (genre == null ? name.substring("genre".length()) : genre.source) + "-genre-explore");
                return;
            }
            case "artistjx": {
                JsonArray results = new JsonArray();
                for (Artist a : cat.artists) {
                    if (a.category.equals(id)) {
                        results.add(obj("id", a.id, "title", a.name, "type", "jx-artist-explore"));
                    }
                }
                json(ex, obj("results", results));
                return;
            }
            case "albumsjx": {
                JsonArray results = new JsonArray();
                for (Entry album : cat.albums) {
                    if (id.equals("99999") || album.genre.equals(id) || album.artist.equals(id)) {
                        results.add(obj("id", album.id, "title", album.title));
                    }
                }
                json(ex, obj("results", results));
                return;
            }
            case "albumjx":
                titles(ex, filter(cat.songs, s -> s.album.equals(id)));
                return;
            case "playlistjx": case "playlistsp": case "playlistaz":
                titles(ex, songsOf(find(cat.playlists, id)));
                return;
            case "chartjx":
                titles(ex, songsOf(find(cat.charts, id)));
                return;
            case "artistallsongsjx":
                titles(ex, filter(cat.songs, s -> s.artist.equals(id)));
                return;
            case "artisttopsongsjx": {
                List<Song> all = filter(cat.songs, s -> s.artist.equals(id));
                titles(ex, all.subList(0, Math.min(3, all.size())));
                return;
            }
            case "station":
                titles(ex, cat.station.stream().map(StandInServer::song).collect(Collectors.toList()));
                return;
            case "song": {
                List<Song> found = match(q.getOrDefault("q", ""));
                if (found.isEmpty()) {
                    send(ex, 404, "application/json", "{}");
                } else {
                    Song s = found.get(0);
                    json(ex, obj("title", s.title, "mediaId", s.id, "trackUrl", base + "api/trackUrl?mediaId=" + s.id,
                            "imageUrl", base + "img/" + s.id + ".png", "artist", artist(s).name));
                }
                return;
            }
            case "recommendation":
                items(ex, related(q.get("mediaId")), base);
                return;
            case "trendingRegion":
                items(ex, filter(cat.songs, s -> s.country.equalsIgnoreCase(id)), base);
                return;
            case "lyric": {
                List<Song> found = filter(match(q.getOrDefault("q", "")), s -> s.lyrics != null);
                if (found.isEmpty()) {
                    send(ex, 404, "application/json", "{}");
                } else {
                    json(ex, obj("lyric", found.get(0).lyrics));
                }
                return;
            }
            default:
                if (name.matches("search[2-9]?")) {
                    // Each search server orders the same matches its own way: rotated by its number.
                    List<Song> found = match(q.getOrDefault("q", ""));
                    if (!found.isEmpty()) {
                        Collections.rotate(found, name.length() > 6 ? name.charAt(6) - '1' : 0);
                    }
                    items(ex, found, base);
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
        }
    }

    /** The video site's results page: legacy markup and ytInitialData for the same page of matches. */
    private static void results(HttpExchange ex, Map<String, String> q, String base) throws IOException {
        List<Song> found = match(q.getOrDefault("search_query", ""));
        String token = q.containsKey("ctoken") ? q.get("ctoken") : q.get("continuation");
        // Continuation tokens here are plain "p" plus a result offset, so "p5" starts at the sixth
        // match, unlike the video site's opaque tokens.
        int from = token != null && token.matches("p\\d+") ? Integer.parseInt(token.substring(1)) : 0;
        List<Song> page = found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>")
                .append(esc(q.getOrDefault("search_query", ""))).append("</title></head><body>\n");
        JsonArray videos = new JsonArray();
        for (Song s : page) {
            html.append("<div class=\"yt-lockup-content\"><h3 class=\"yt-lockup-title \">")
                    .append("<a class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \" href=\"/watch?v=")
                    .append(s.id).append("\" title=\"").append(esc(s.title)).append("\">").append(esc(s.title))
                    .append("</a></h3><div class=\"yt-lockup-byline\">").append(esc(artist(s).name)).append("</div></div>\n");
            videos.add(obj("videoRenderer", obj("videoId", s.id, "title", obj("runs", arr(obj("text", s.title))),
                    "longBylineText", byline(s))));
        }
        JsonArray parts = arr(obj("itemSectionRenderer", obj("contents", videos)));
        if (from + PAGE_SIZE < found.size()) {
            parts.add(obj("continuationItemRenderer", obj("continuationEndpoint",
                    obj("continuationCommand", obj("token", "p" + (from + PAGE_SIZE))))));
        }
        JsonObject data = token == null
                ? obj("contents", obj("twoColumnSearchResultsRenderer", obj("primaryContents",
                        obj("sectionListRenderer", obj("contents", parts)))))
                : obj("onResponseReceivedCommands", arr(obj("appendContinuationItemsAction", obj("continuationItems", parts))));
        html.append("<script>var ytInitialData = ").append(data).append(";</script>\n</body></html>\n");
        send(ex, 200, "text/html; charset=utf-8", html.toString());
    }

    /**
     * The watch page: related songs in ytInitialData, and the audio formats in
     * ytInitialPlayerResponse.streamingData.adaptiveFormats (url, mimeType, audioQuality), which
     * the java-youtube-downloader stand-in reads.
     */
    private static void watch(HttpExchange ex, String id, String base) throws IOException {
        Song song = song(id);
        if (song == null) {
            send(ex, 404, "text/html", "<html><body>Video unavailable</body></html>");
            return;
        }
        JsonArray related = new JsonArray();
        for (Song s : related(id)) {
            related.add(obj("compactVideoRenderer", obj("videoId", s.id, "title", obj("simpleText", s.title),
                    "longBylineText", byline(s))));
        }
        JsonObject data = obj("contents", obj("twoColumnWatchNextResults", obj("secondaryResults",
                obj("secondaryResults", obj("results", related)))));
        JsonArray formats = new JsonArray();
        // Both formats are WAV at one fixed URL per quality, unlike the video site's mp4 and webm
        // audio streams.
        for (String quality : new String[]{"low", "medium"}) {
            formats.add(obj("url", base + "api/trackUrl?mediaId=" + id + "&quality=" + quality, "mimeType", "audio/wav",
                    "audioQuality", "AUDIO_QUALITY_" + quality.toUpperCase()));
        }
        JsonObject player = obj("videoDetails", obj("videoId", id, "title", song.title, "author", artist(song).name),
                "streamingData", obj("adaptiveFormats", formats));
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + esc(song.title)
                + "</title></head><body>\n<script>var ytInitialData = " + data + ";</script>\n"
                + "<script>var ytInitialPlayerResponse = " + player + ";</script>\n</body></html>\n");
    }

    /** ["q",["suggestion",...]]: titles and artists that start with q, then those that hold it. */
    private static void suggestions(HttpExchange ex, String q) throws IOException {
        String needle = q.trim().toLowerCase();
        LinkedHashSet<String> first = new LinkedHashSet<>();
        LinkedHashSet<String> then = new LinkedHashSet<>();
        if (!needle.isEmpty()) {
            for (Song s : cat.songs) {
                for (String text : new String[]{s.title, artist(s).name}) {
                    String lower = text.toLowerCase();
                    if (lower.startsWith(needle)) {
                        first.add(text);
                    } else if (lower.contains(needle)) {
                        then.add(text);
                    }
                }
            }
        }
        first.addAll(then);
        JsonArray list = new JsonArray();
        first.stream().limit(10).forEach(list::add);
        JsonArray answer = new JsonArray();
        answer.add(q);
        answer.add(list);
        json(ex, answer);
    }

    /** The lyrics search page: a div[data-lyricid] of span[jsname="YS01Ge"] lines for a song that has lyrics. */
    private static void lyricsPage(HttpExchange ex, String q) throws IOException {
        List<Song> found = filter(match(q), s -> s.lyrics != null);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>").append(esc(q)).append("</title></head><body>\n");
        if (found.isEmpty()) {
            html.append("<p>No lyrics found.</p>\n");
        } else {
            Song s = found.get(0);
            html.append("<h2>").append(esc(s.title)).append("</h2>\n<div data-lyricid=\"LY").append(s.id).append("\">\n");
            for (String line : s.lyrics.split("\n")) {
                html.append("<div><span jsname=\"YS01Ge\">").append(esc(line)).append("</span></div>\n");
            }
            html.append("</div>\n");
        }
        send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>\n").toString());
    }

    /**
     * The songs a query names: lower-cased, a trailing " song" or " lyrics" dropped, a song matches
     * when its title or artist holds the query or the query holds its title; those whose whole
     * title is in the query come first.
     */
    private static List<Song> match(String query) {
        String q = query.trim().toLowerCase().replaceAll("\\s+", " ").replaceAll(" (song|lyrics)$", "");
        List<Song> found = new ArrayList<>();
        if (q.isEmpty()) {
            return found;
        }
        for (Song s : cat.songs) {
            String title = s.title.toLowerCase();
            if (title.contains(q) || q.contains(title) || artist(s).name.toLowerCase().contains(q)) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing(s -> !q.contains(s.title.toLowerCase())));
        return found;
    }

    /** Up to 6 other songs, those of the same genre first, then of the same artist. */
    private static List<Song> related(String id) {
        Song song = song(id);
        if (song == null) {
            return new ArrayList<>();
        }
        List<Song> others = filter(cat.songs, s -> s != song);
        others.sort(Comparator.comparing(s -> (s.genre.equals(song.genre) ? 0 : 2) + (s.artist.equals(song.artist) ? 0 : 1)));
        return others.subList(0, Math.min(6, others.size()));
    }

    private static JsonObject byline(Song s) {
        Artist a = artist(s);
        return obj("runs", arr(obj("text", a.name, "navigationEndpoint", obj("browseEndpoint", obj("browseId", a.channel)))));
    }

    private static void explore(HttpExchange ex, List<Entry> entries, String type) throws IOException {
        JsonArray results = new JsonArray();
        for (Entry e : entries) {
            results.add(obj("id", e.id, "title", e.title, "type", type));
        }
        json(ex, obj("results", results));
    }

    /** SongsResponse: titles only. */
    private static void titles(HttpExchange ex, List<Song> songs) throws IOException {
        JsonArray results = new JsonArray();
        for (Song s : songs) {
            results.add(obj("title", s.title));
        }
        json(ex, obj("results", results, "status", songs.isEmpty() ? 0 : 1));
    }

    /** SearchResponse: MediaItems whose track URL is this server's audio for the id. */
    private static void items(HttpExchange ex, List<Song> songs, String base) throws IOException {
        JsonArray results = new JsonArray();
        for (Song s : songs) {
            String trackUrl = base + "api/trackUrl?mediaId=" + s.id;
            results.add(obj("artist", artist(s).name, "imageUrl", base + "img/" + s.id + ".png", "mediaId", s.id,
                    "title", s.title, "trackUrl", trackUrl, "fastDl", true, "downloadLinkFast", trackUrl));
        }
        json(ex, obj("results", results));
    }

    private static List<Song> songsOf(Entry list) {
        return list == null ? new ArrayList<>() : list.songs.stream().map(StandInServer::song).collect(Collectors.toList());
    }

    private static Song song(String id) {
        return cat.songs.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
    }

    private static Artist artist(Song s) {
        return cat.artists.stream().filter(a -> a.id.equals(s.artist)).findFirst().orElseThrow();
    }

    private static Entry find(List<Entry> entries, String id) {
        return entries.stream().filter(e -> e.id.equals(id)).findFirst().orElse(null);
    }

    private static <T> List<T> filter(List<T> list, java.util.function.Predicate<T> keep) {
        return list.stream().filter(keep).collect(Collectors.toList());
    }

    /** The country whose IP prefix the address has, else the first (the default). */
    private static Country countryOf(String ip) {
        return cat.countries.stream().filter(c -> c.ip != null && ip.startsWith(c.ip)).findFirst().orElse(cat.countries.get(0));
    }

    /** About 2.5 s of WAV (PCM 16-bit mono 8 kHz): a tone whose pitch comes from the id. */
    private static byte[] wav(String id) {
        int rate = 8000;
        int samples = rate * 5 / 2;
        double freq = 220 + Math.floorMod(id.hashCode(), 660);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        }
        return b.array();
    }

    /** A 64x64 thumbnail of one colour taken from the id. */
    private static byte[] png(String id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (id.hashCode() & 0x7f7f7f) + 0x404040;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) {
            a.add(e);
        }
        return a;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString());
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
