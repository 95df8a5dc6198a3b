/*
 * Stand-in for the servers the app reaches and that can't be had here: the radio API server behind
 * Constant's addresses, the location lookup (ip-api.com/json), the station streams and the logo
 * and flag images. Every answer is computed from radio-data.json beside it. It listens on
 * 127.0.0.1 and becomes the JVM's http proxy, so the app's own addresses reach it unchanged.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class RadioServer {
    /** Every request's path and query, in order, for runs and tests to see what was asked. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    static final int METAINT = 4096;
    /** One silent MPEG-1 Layer III frame: 32 kbit/s, 44.1 kHz, mono, 104 bytes. */
    static final byte[] FRAME = new byte[104];
    private static HttpServer server;
    private static JSONObject data;

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = 0x10;
        FRAME[3] = (byte) 0xC0;
    }

    /** Starts the server once and points http.proxyHost / http.proxyPort at it. */
    public static synchronized void start() throws IOException, JSONException {
        if (server == null) {
            try (InputStream in = RadioServer.class.getResourceAsStream("/radio-data.json")) {
                data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", RadioServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "radio-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = params(query);
        if ("POST".equals(exchange.getRequestMethod())) {
            q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        try {
            if (path.startsWith("/stream/")) {
                stream(exchange, station(path.substring("/stream/".length())));
            } else if (path.startsWith("/hls/")) {
                hls(exchange, path);
            } else if (path.startsWith("/logo/") || path.startsWith("/flag/")) {
                try (InputStream in = RadioServer.class.getResourceAsStream("/placeholder.png")) {
                    send(exchange, 200, "image/png", in.readAllBytes());
                }
            } else {
                Object answer = api(path, q);
                send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer for an API path, or null for an unknown one. */
    static Object api(String path, Map<String, String> q) throws JSONException {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int offset = Integer.parseInt(q.getOrDefault("offset", "30"));
        switch (path) {
            case "/api/featured":
                return page(stations(s -> s.getBoolean("featured")), Integer.MAX_VALUE, 1);
            case "/api/trending":
                return page(stations(s -> s.getBoolean("trending")), Integer.MAX_VALUE, 1);
            case "/api/home":
                JSONArray home = new JSONArray();
                JSONArray genres = data.getJSONArray("genres");
                for (int i = 0; i < genres.length(); i++) {
                    JSONObject genre = genres.getJSONObject(i);
                    List<JSONObject> list = stations(s -> s.getString("genre").equals(genre.getString("term_id")));
                    if (!list.isEmpty()) {
                        home.put(new JSONObject().put("term_id", genre.getString("term_id")).put("heading", genre.getString("name"))
                                .put("stations", new JSONArray(list.subList(0, Math.min(10, list.size())))));
                    }
                }
                return new JSONObject().put("Home", home);
            case "/api/genre":
                return page(stations(s -> s.getString("genre").equals(q.get("genid"))), offset, page);
            case "/api/country":
                return page(stations(s -> s.getString("country").equals(q.get("cid"))), offset, page);
            case "/api/search":
                String key = q.getOrDefault("key", "").toLowerCase(Locale.ROOT);
                return page(stations(s -> (s.getString("post_title") + " " + s.getString("post_content"))
                        .toLowerCase(Locale.ROOT).contains(key)), offset, page);
            case "/api/countries":
                List<JSONObject> countries = new ArrayList<>();
                JSONArray all = data.getJSONArray("countries");
                for (int i = 0; i < all.length(); i++) {
                    countries.add(all.getJSONObject(i));
                }
                return page(countries, offset, page);
            case "/api/login":
                JSONArray users = data.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("username").equals(q.get("username")) && user.getString("password").equals(q.get("password"))) {
                        return new JSONObject().put("status", "1").put("id", user.getString("id")).put("name", user.getString("name"));
                    }
                }
                return new JSONObject().put("status", "0").put("message", "Wrong user name or password");
            case "/json":
                // Every caller gets the same fixed location from radio-data.json. ip-api.com/json
                // instead looks up the address of whoever is asking.
                return data.getJSONObject("location");
            default:
                return null;
        }
    }

    /** One page of items: status "1" with total_pages and data, or status "0" past the end. */
    static JSONObject page(List<JSONObject> items, int size, int page) throws JSONException {
        int pages = items.isEmpty() ? 0 : (items.size() - 1) / size + 1;
        if (page < 1 || page > pages) {
            return new JSONObject().put("status", "0").put("message", "No station found");
        }
        List<JSONObject> slice = items.subList((page - 1) * size, Math.min(items.size(), page * size));
        return new JSONObject().put("status", "1")
                .put("result", new JSONObject().put("total_pages", pages).put("data", new JSONArray(slice)));
    }

    interface Test {
        boolean test(JSONObject station) throws JSONException;
    }

    /** The stations that pass, each with only the fields the app reads. */
    static List<JSONObject> stations(Test test) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data.getJSONArray("stations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (test.test(s)) {
                list.add(new JSONObject(s, new String[]{"ID", "post_content", "post_title", "stream_url", "logo"}));
            }
        }
        return list;
    }

    static JSONObject station(String id) throws JSONException {
        JSONArray all = data.getJSONArray("stations");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ID").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no station " + id);
    }

    /**
     * Silent audio without end. Asked for metadata, it puts a StreamTitle block after every
     * METAINT bytes, moving through the station's titles.
     */
    private static void stream(HttpExchange exchange, JSONObject station) throws IOException, JSONException {
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        if (icy) {
            exchange.getResponseHeaders().add("icy-metaint", String.valueOf(METAINT));
            exchange.getResponseHeaders().add("icy-name", station.getString("post_title"));
            exchange.getResponseHeaders().add("icy-genre", station.getString("genre"));
            exchange.getResponseHeaders().add("icy-br", "32");
        }
        exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(200, 0);
        JSONArray titles = station.getJSONArray("titles");
        byte[] audio = silence(METAINT);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int block = 0; ; block++) {
                out.write(audio);
                if (icy) {
                    out.write(metadata("StreamTitle='" + titles.getString(block % titles.length()) + "';"));
                }
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the listener went away
        }
    }

    /** length bytes of silent MP3 frames, one after another. */
    public static byte[] silence(int length) {
        byte[] audio = new byte[length];
        for (int i = 0; i < length; i++) {
            audio[i] = FRAME[i % FRAME.length];
        }
        return audio;
    }

    /** An ICY metadata block: its length in 16-byte units, then the text padded with zeros. */
    static byte[] metadata(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int units = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }

    /** An HLS playlist of three 2-second segments of silent MP3 frames, and the segments. */
    private static void hls(HttpExchange exchange, String path) throws IOException {
        if (path.endsWith(".m3u8")) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) {
                playlist.append("#EXTINF:2.0,\nsegment").append(i).append(".mp3\n");
            }
            playlist.append("#EXT-X-ENDLIST\n");
            send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "audio/mpeg", silence(FRAME.length * 77));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
