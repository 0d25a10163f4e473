package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands for the factory screens' content server (the live channel lists and details, the VOD
 * columns, their images): a loopback HTTP server on a free port serving the data files beside
 * this class (stubs/contentserver/data, or the folder named by -Dcontentserver.data). Starting it
 * points the factory configuration's API host (the system property factory.api.host) at it.
 *
 * GET /live9/channels?type=tv|radio[&count=N]  the channels of data/live9_channels_TYPE.json
 * GET /live9/channel?channel_id=ID             [that channel] from either list, or []
 * GET /vod/list?column_id=C&count=N&offset=O   a page of data/vod_C.json; 404 for an unknown column
 * GET /publish/detail?id=ID                     data/detail_ID.json (an item's detail); 404 when missing
 * GET /comment/count?cmid=ID                   {"count": N}: how many comments the item ID has
 * GET /comment/list?cmid=ID                    [the item's comments, newest first]: data/comments.json's and those posted
 * POST /comment/create (form cmid, content, username)  stores a comment, answers it; 400 without cmid or content
 * GET /member/detail?access_token=T            data/member.json, "isSign" "1" once T checked in; an error object without T
 * GET /member/checkin?access_token=T           checks T in ({"isSign":"1"}); an error object when done or without T
 * GET /weather/list?city=C, /weather/cloud?city=C  data/weather_list.json, data/weather_cloud.json
 * GET /img/NAME.png                            data/NAME.png
 * GET /webview/url?...                         {"url": "{host}page.html"} (the web module's page)
 * GET /about/text                              data/about.txt (HTML with &lt; &gt; escaped)
 * GET /page.html                               data/page.html
 * GET /baseset/advertisement?...               data/app_data.json (the menus' module list, ads, upgrade link)
 * GET /mixmedia/channels?type=T, /mixmedia/columns?type=T  data/mix16_channels_T.json, data/mix16_columns_T.json ([] when absent)
 * GET /mixmedia/channel?channel_id=ID          [that channel] from mix16_channels_tv/radio.json, or []
 * GET /mixmedia/programs?channel_id=ID&day=N   data/mix16_programs.json, "{day}" replaced by the date N days back
 * GET /statistics/live?...                     {} (the reports are kept in requests)
 * "{host}" in a data file is replaced by this server's address.
 */
public final class ContentServer {
    private final HttpServer server;
    private final Path data;
    private final String base;
    /** Every request's path and query, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The member tokens checked in. */
    private final java.util.Set<String> signed = Collections.synchronizedSet(new java.util.HashSet<String>());
    /** Each item's comments (data/comments.json, then those posted while running). */
    private final Map<String, JsonArray> comments = new HashMap<>();

    private ContentServer(Path data) throws IOException {
        this.data = data;
        JsonElement stored = JsonParser.parseString(new String(Files.readAllBytes(file("comments.json")), StandardCharsets.UTF_8));
        for (Map.Entry<String, JsonElement> e : stored.getAsJsonObject().entrySet()) comments.put(e.getKey(), e.getValue().getAsJsonArray());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static ContentServer start() throws IOException {
        ContentServer s = new ContentServer(Paths.get(System.getProperty("contentserver.data", "stubs/contentserver/data")));
        System.setProperty(ConfigureUtils.API_HOST_PROPERTY, s.base);
        return s;
    }

    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests so far contain text. */
    public int count(String text) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.contains(text)).count();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = params(query);
        try {
            if (path.startsWith("/img/")) {
                reply(ex, 200, "image/png", Files.readAllBytes(file(path.substring(5))));
            } else if (path.startsWith("/member/")) {
                String token = q.getOrDefault("access_token", "");
                String body;
                if (token.isEmpty()) body = "{\"ErrorCode\":\"nologin\",\"ErrorText\":\"请先登录\"}";
                else if (path.equals("/member/checkin")) body = signed.add(token) ? "{\"isSign\":\"1\"}"
                        : "{\"ErrorCode\":\"signed\",\"ErrorText\":\"今日已签到\"}";
                else {
                    JsonObject member = JsonParser.parseString(text("member.json")).getAsJsonObject();
                    member.addProperty("isSign", signed.contains(token) ? "1" : "0");
                    body = member.toString();
                }
                reply(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/weather/list") || path.equals("/weather/cloud")) {
                reply(ex, 200, "application/json; charset=utf-8", text("weather_" + path.substring(9) + ".json").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/webview/url")) {
                reply(ex, 200, "application/json", ("{\"url\":\"" + base + "page.html\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/baseset/advertisement")) {
                reply(ex, 200, "application/json", text("app_data.json").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/about/text") || path.equals("/page.html")) {
                reply(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file(path.equals("/page.html") ? "page.html" : "about.txt")));
            } else if (path.startsWith("/mixmedia/")) {
                json(ex, mixmedia(path.substring(10), q));
            } else if (path.equals("/statistics/live")) {
                reply(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/live9/channels")) {
                json(ex, page(read("live9_channels_" + q.get("type") + ".json"), 0, q.get("count")));
            } else if (path.equals("/live9/channel")) {
                json(ex, channel("live9_channels_", q.get("channel_id")));
            } else if (path.equals("/vod/list") && Files.exists(file("vod_" + q.get("column_id") + ".json"))) {
                int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
                json(ex, page(read("vod_" + q.get("column_id") + ".json"), offset, q.get("count")));
            } else if (path.equals("/publish/detail") && Files.exists(file("detail_" + q.get("id") + ".json"))) {
                reply(ex, 200, "application/json; charset=utf-8", text("detail_" + q.get("id") + ".json").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/comment/count")) {
                reply(ex, 200, "application/json", ("{\"count\":" + commentsOf(q.get("cmid")).size() + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/comment/list")) {
                JsonArray all = commentsOf(q.get("cmid")), newestFirst = new JsonArray();
                for (int i = all.size() - 1; i >= 0; i--) newestFirst.add(all.get(i));
                json(ex, newestFirst);
            } else if (path.equals("/comment/create") && ex.getRequestMethod().equals("POST")) {
                Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (form.getOrDefault("cmid", "").isEmpty() || form.getOrDefault("content", "").isEmpty()) {
                    reply(ex, 400, "text/plain", "cmid and content are required".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject c = new JsonObject();
                c.addProperty("username", form.getOrDefault("username", ""));
                c.addProperty("content", form.get("content"));
                c.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                synchronized (comments) {
                    JsonArray list = comments.computeIfAbsent(form.get("cmid"), k -> new JsonArray());
                    c.addProperty("id", form.get("cmid") + "-" + (list.size() + 1));
                    list.add(c);
                }
                reply(ex, 200, "application/json; charset=utf-8", c.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonArray commentsOf(String cmid) {
        synchronized (comments) {
            JsonArray list = comments.get(cmid == null ? "" : cmid);
            return list == null ? new JsonArray() : list.deepCopy();
        }
    }

    private JsonArray mixmedia(String what, Map<String, String> q) throws IOException {
        if (what.equals("channel")) return channel("mix16_channels_", q.get("channel_id"));
        if (what.equals("programs")) {
            String day = java.time.LocalDate.now().minusDays(Integer.parseInt(q.getOrDefault("day", "0"))).toString();
            return JsonParser.parseString(text("mix16_programs.json").replace("{day}", day)).getAsJsonArray();
        }
        String name = "mix16_" + what + "_" + q.get("type") + ".json";
        return Files.exists(file(name)) ? read(name) : new JsonArray();
    }

    private Path file(String name) {
        Path f = data.resolve(name).normalize();
        if (!f.startsWith(data)) throw new IllegalArgumentException("outside the data folder: " + name);
        return f;
    }

    /** A data file's text, "{host}" replaced by this server's address. */
    private String text(String name) throws IOException {
        return new String(Files.readAllBytes(file(name)), StandardCharsets.UTF_8).replace("{host}", base);
    }

    private JsonArray read(String name) throws IOException {
        return JsonParser.parseString(text(name)).getAsJsonArray();
    }

    /** [the channel with this id] from the tv and radio lists PREFIXtv.json, PREFIXradio.json, or []. */
    private JsonArray channel(String prefix, String id) throws IOException {
        JsonArray found = new JsonArray();
        for (String type : new String[]{"tv", "radio"}) {
            for (JsonElement c : read(prefix + type + ".json")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) found.add(c);
            }
        }
        return found;
    }

    private static JsonArray page(JsonArray all, int offset, String count) {
        int end = count == null ? all.size() : Math.min(all.size(), offset + Integer.parseInt(count));
        JsonArray page = new JsonArray();
        for (int i = offset; i < end; i++) page.add(all.get(i));
        return page;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void json(HttpExchange ex, JsonArray body) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
