// Stands in for the music services the app calls: the FM rank and song-list API, the SoundCloud track list and search, and Last.fm's top artists.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers from a fixed catalogue of 24 tracks. Ranks: one per genre (ids 1-8, type 0) and one per
 * artist (ids 101-106, type 1). A rank's song lists are the ranks of the other kind that share
 * tracks with it; a song list's detail is that rank's songs. Run: MusicStubServer PORT.
 */
public class MusicStubServer {

    static class Track {
        final long id;
        final String title, artist, genre;
        final int duration, plays, likes;

        Track(long id, String title, String artist, String genre, int duration, int plays, int likes) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.genre = genre;
            this.duration = duration;
            this.plays = plays;
            this.likes = likes;
        }
    }

    static final String[] GENRES = {"Hip Hop", "Rap", "Electronic", "Dubstep", "Reggaeton", "Alternative",
            "Deep House", "Reggae"};
    static final String[] ARTISTS = {"Kid Meridian", "Nova Reyes", "Lumen Drive", "Static Bloom", "Sol Caribe",
            "The Paper Hearts"};
    static final List<Track> TRACKS = new ArrayList<Track>();

    static {
        Object[][] rows = {
                {"Concrete Sunrise", 0, 0, 201000, 98400, 4120}, {"Blockwide", 0, 1, 187000, 76500, 3310},
                {"Corner Store Poet", 0, 0, 224000, 41200, 1980}, {"Loud Silence", 0, 1, 176000, 25800, 1170},
                {"Night Bus Verses", 1, 0, 213000, 88100, 3950}, {"Paper Crowns", 1, 1, 195000, 93700, 4480},
                {"Rooftop Cypher", 1, 0, 168000, 19400, 860}, {"Signal Lost", 2, 2, 246000, 67300, 2890},
                {"Neon Tide", 2, 6, 312000, 54900, 2410}, {"Afterglow Circuit", 2, 2, 258000, 38600, 1640},
                {"Warm Floor", 2, 6, 287000, 21700, 930}, {"Bassline Fracture", 3, 3, 221000, 72800, 3380},
                {"Wobble Theory", 3, 3, 198000, 45100, 2050}, {"Glitch Garden", 3, 2, 233000, 16900, 720},
                {"Heavy Weather", 3, 1, 207000, 12300, 540}, {"Calle Luna", 4, 4, 189000, 99800, 5210},
                {"Perreo de Verano", 4, 4, 201000, 81400, 4370}, {"Island Time", 4, 7, 236000, 47600, 2180},
                {"Sunday Dub", 4, 7, 264000, 23900, 1010}, {"Quiet Static", 5, 5, 242000, 63500, 2760},
                {"Glass Houses", 5, 5, 218000, 52200, 2330}, {"Late Trains", 5, 5, 255000, 30400, 1390},
                {"Faded Postcards", 5, 2, 229000, 14800, 610}, {"Tin Roof Rain", 5, 7, 247000, 9700, 430},
        };
        for (int i = 0; i < rows.length; i++) {
            Object[] r = rows[i];
            TRACKS.add(new Track(1001 + i, (String) r[0], ARTISTS[(Integer) r[1]], GENRES[(Integer) r[2]],
                    (Integer) r[3], (Integer) r[4], (Integer) r[5]));
        }
        Collections.sort(TRACKS, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                return b.plays - a.plays;
            }
        });
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern RANK = Pattern.compile("/myfm/rank/(\\d+)/?");
    private static final Pattern AUDIO = Pattern.compile("/audio/(\\d+)\\.wav");
    private static final Pattern COVER = Pattern.compile("/cover/([A-Za-z0-9_-]+)\\.png");

    private final HttpServer server;

    private MusicStubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static MusicStubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        return new MusicStubServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        MusicStubServer s = start(Integer.parseInt(args[0]));
        System.out.println("music stub server on http://127.0.0.1:" + s.getPort());
    }

    // ---- routing ----

    static void serve(HttpExchange ex) throws IOException {
        int status;
        try {
            status = route(ex);
        } catch (NumberFormatException e) {
            status = send(ex, 400, "text/plain", "bad request".getBytes("UTF-8"));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.close();
    }

    static int route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        // Every URL in a reply is built from the request's Host header over plain http, so covers
        // and audio come from this server, whereas the real services link to their own https
        // hosts.
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        Matcher m = RANK.matcher(path);
        String rankId = path.equals("/myfm/rank/song_lists/") ? q.get("rank_id")
                : path.equals("/myfm/songlist/other_detail/") ? q.get("song_list_id") : m.matches() ? m.group(1) : null;
        JsonElement body = null;
        if (path.equals("/myfm/rank/v2/")) {
            JsonArray ranks = new JsonArray();
            for (int id : rankIds()) {
                JsonObject r = new JsonObject();
                r.addProperty("rank_id", id);
                r.addProperty("title", rankTitle(id));
                r.addProperty("type", id > 100 ? 1 : 0);
                r.addProperty("cover", coverUrl(base, "rank-" + id));
                ranks.add(r);
            }
            body = wrap(ranks);
        } else if (rankId != null) {
            int id = Integer.parseInt(rankId);
            List<Track> tracks = rankTracks(id);
            if (tracks.isEmpty()) {
                return notFound(ex);
            }
            if (path.equals("/myfm/rank/song_lists/")) {
                // A genre's lists are its artists, an artist's lists are its genres.
                List<Integer> ids = new ArrayList<Integer>();
                for (int other : rankIds()) {
                    if ((other > 100) != (id > 100) && !Collections.disjoint(tracks, rankTracks(other))) {
                        ids.add(other);
                    }
                }
                JsonArray lists = new JsonArray();
                for (int other : page(ids, q, 10)) {
                    JsonObject l = new JsonObject();
                    l.addProperty("song_list_id", String.valueOf(other));
                    lists.add(l);
                }
                JsonObject data = new JsonObject();
                data.add("song_lists", lists);
                body = wrap(data);
            } else {
                body = wrap(songs(path.startsWith("/myfm/songlist/") ? page(tracks, q, 20) : tracks, base));
            }
        } else if (path.equals("/charts")) {
            body = collection(TRACKS, q, base);
        } else if (path.equals("/search/universal")) {
            String key = q.containsKey("q") ? q.get("q").trim().toLowerCase() : "";
            List<Track> hits = new ArrayList<Track>();
            for (Track t : TRACKS) {
                if (!key.isEmpty() && (t.title.toLowerCase().contains(key) || t.artist.toLowerCase().contains(key)
                        || t.genre.toLowerCase().contains(key))) {
                    hits.add(t);
                }
            }
            body = collection(hits, q, base);
        } else if (path.equals("/2.0/") && "geo.gettopartists".equals(q.get("method"))) {
            body = topArtists(q, base);
        } else if ((m = AUDIO.matcher(path)).matches()) {
            for (Track t : TRACKS) {
                if (String.valueOf(t.id).equals(m.group(1))) {
                    return send(ex, 200, "audio/wav", wav(t));
                }
            }
        } else if ((m = COVER.matcher(path)).matches()) {
            return send(ex, 200, "image/png", png(m.group(1)));
        }
        if (body == null) {
            return notFound(ex);
        }
        return send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes("UTF-8"));
    }

    static int send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
        return status;
    }

    static int notFound(HttpExchange ex) throws IOException {
        return send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The items of page page_no (0-based) of the given size. */
    static <T> List<T> page(List<T> items, Map<String, String> q, int size) {
        int from = Integer.parseInt(q.get("page_no")) * size;
        return items.subList(from, Math.min(from + size, items.size()));
    }

    // ---- catalogue views ----

    static List<Integer> rankIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < ARTISTS.length; i++) {
            ids.add(101 + i);
        }
        for (int i = 0; i < GENRES.length; i++) {
            ids.add(1 + i);
        }
        return ids;
    }

    static String rankTitle(int id) {
        return id > 100 ? ARTISTS[id - 101] : GENRES[id - 1];
    }

    /** The tracks of a genre (1-8) or artist (101-106) rank, by plays; empty for an unknown id. */
    static List<Track> rankTracks(int id) {
        List<Track> list = new ArrayList<Track>();
        boolean artist = id > 100;
        if ((artist && id - 101 < ARTISTS.length) || (id >= 1 && id <= GENRES.length)) {
            String title = rankTitle(id);
            for (Track t : TRACKS) {
                if (title.equals(artist ? t.artist : t.genre)) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    static String coverUrl(String base, String key) {
        return base + "/cover/" + key + ".png";
    }

    static String audioUrl(String base, long id) {
        return base + "/audio/" + id + ".wav";
    }

    static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    static JsonObject songs(List<Track> tracks, String base) {
        JsonArray songs = new JsonArray();
        for (Track t : tracks) {
            JsonObject s = new JsonObject();
            s.addProperty("song_id", t.id);
            s.addProperty("title", t.title);
            s.addProperty("artist", t.artist);
            s.addProperty("cover", coverUrl(base, "track-" + t.id));
            s.addProperty("audio_url", audioUrl(base, t.id));
            s.addProperty("duration", t.duration);
            s.addProperty("play_count", t.plays);
            s.addProperty("like_count", t.likes);
            songs.add(s);
        }
        JsonObject data = new JsonObject();
        data.add("songs", songs);
        return data;
    }

    /** SoundCloud-style {"collection":[track]} honouring offset and limit. */
    static JsonObject collection(List<Track> tracks, Map<String, String> q, String base) {
        // Any client_id or token is ignored, though SoundCloud's API asks for one, and each track
        // object carries only the fields listed here.
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        int limit = Integer.parseInt(q.get("limit"));
        JsonArray arr = new JsonArray();
        for (int i = Math.max(0, offset); i < tracks.size() && arr.size() < limit; i++) {
            Track t = tracks.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("title", t.title);
            JsonObject user = new JsonObject();
            user.addProperty("username", t.artist);
            o.add("user", user);
            o.addProperty("artwork_url", coverUrl(base, "track-" + t.id));
            o.addProperty("stream_url", audioUrl(base, t.id));
            o.addProperty("duration", t.duration);
            o.addProperty("downloadable", true);
            o.addProperty("favoritings_count", t.likes);
            o.addProperty("playback_count", t.plays);
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("collection", arr);
        return o;
    }

    /** Last.fm geo.gettopartists: artists by the sum of their tracks' plays. */
    static JsonObject topArtists(Map<String, String> q, String base) throws IOException {
        // Only method and limit are read. Last.fm's geo.gettopartists requires country and api_key
        // and ranks by listeners in that country, while this method ranks by summed plays. limit
        // has no default here, so leaving it out makes parseInt fail and serve answer 400, where
        // Last.fm falls back to 50.
        final Map<String, Integer> plays = new LinkedHashMap<String, Integer>();
        for (String a : ARTISTS) {
            plays.put(a, 0);
        }
        for (Track t : TRACKS) {
            plays.put(t.artist, plays.get(t.artist) + t.plays);
        }
        List<String> names = new ArrayList<String>(plays.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return plays.get(b) - plays.get(a);
            }
        });
        JsonArray artists = new JsonArray();
        // Entries have no listeners count and the reply has no @attr paging block, both of which
        // Last.fm sends; the image URLs point at this server's flat-colour covers.
        for (String name : names.subList(0, Math.min(Integer.parseInt(q.get("limit")), names.size()))) {
            int n = 101 + java.util.Arrays.asList(ARTISTS).indexOf(name);
            JsonObject a = new JsonObject();
            a.addProperty("name", name);
            a.addProperty("mbid", String.format("00000000-0000-4000-8000-%012d", n));
            a.addProperty("url", "https://www.last.fm/music/" + URLEncoder.encode(name, "UTF-8"));
            a.addProperty("streamable", "0");
            JsonArray images = new JsonArray();
            for (String size : new String[]{"small", "medium", "large", "extralarge"}) {
                JsonObject img = new JsonObject();
                img.addProperty("#text", coverUrl(base, "artist-" + n + "-" + size));
                img.addProperty("size", size);
                images.add(img);
            }
            a.add("image", images);
            artists.add(a);
        }
        JsonObject top = new JsonObject();
        top.add("artist", artists);
        JsonObject o = new JsonObject();
        o.add("topartists", top);
        return o;
    }

    // ---- media ----

    /** A 3 s sine tone, 8 kHz 8-bit mono PCM, its pitch set by the track. */
    static byte[] wav(Track t) {
        // Every track's audio is this same short tone whatever its duration field says, whereas
        // SoundCloud streams the full recording.
        int rate = 8000, n = rate * 3;
        double freq = 220 + (t.id % 24) * 20;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        ascii(out, "RIFF");
        le(out, 36 + n, 4);
        ascii(out, "WAVE");
        ascii(out, "fmt ");
        le(out, 16, 4);
        le(out, 1, 2);          // PCM
        le(out, 1, 2);          // mono
        le(out, rate, 4);
        le(out, rate, 4);       // byte rate
        le(out, 1, 2);          // block align
        le(out, 8, 2);          // bits per sample
        ascii(out, "data");
        le(out, n, 4);
        for (int i = 0; i < n; i++) {
            out.write((int) (128 + 90 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return out.toByteArray();
    }

    static void ascii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }

    /** A 64x64 PNG in one colour picked from the key. */
    static byte[] png(String key) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
