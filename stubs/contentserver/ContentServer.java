package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 * GET /comment/count?cmid=ID                   {"count": N}, N from data/comment_counts.json (0 when absent)
 * GET /member/detail?access_token=T            data/member.json, "isSign" "1" once T checked in; an error object without T
 * GET /member/checkin?access_token=T           checks T in ({"isSign":"1"}); an error object when done or without T
 * GET /weather/list?city=C, /weather/cloud?city=C  data/weather_list.json, data/weather_cloud.json
 * GET /img/NAME.png                            data/NAME.png
 * GET /webview/url?...                         {"url": "{host}page.html"} (the web module's page)
 * GET /about/text                              data/about.txt (HTML with &lt; &gt; escaped)
 * GET /page.html                               data/page.html
 * GET /baseset/advertisement?...               data/app_data.json (the menus' module list, ads, upgrade link)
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

    private ContentServer(Path data) throws IOException {
        this.data = data;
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
                    com.google.gson.JsonObject member = JsonParser.parseString(new String(Files.readAllBytes(file("member.json")),
                            StandardCharsets.UTF_8).replace("{host}", base)).getAsJsonObject();
                    member.addProperty("isSign", signed.contains(token) ? "1" : "0");
                    body = member.toString();
                }
                reply(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/weather/list") || path.equals("/weather/cloud")) {
                String text = new String(Files.readAllBytes(file("weather_" + path.substring(9) + ".json")), StandardCharsets.UTF_8);
                reply(ex, 200, "application/json; charset=utf-8", text.replace("{host}", base).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/webview/url")) {
                reply(ex, 200, "application/json", ("{\"url\":\"" + base + "page.html\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/baseset/advertisement")) {
                reply(ex, 200, "application/json", new String(Files.readAllBytes(file("app_data.json")), StandardCharsets.UTF_8)
                        .replace("{host}", base).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/about/text") || path.equals("/page.html")) {
                reply(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file(path.equals("/page.html") ? "page.html" : "about.txt")));
            } else if (path.equals("/live9/channels")) {
                json(ex, page(read("live9_channels_" + q.get("type") + ".json"), 0, q.get("count")));
            } else if (path.equals("/live9/channel")) {
                JsonArray found = new JsonArray();
                for (String type : new String[]{"tv", "radio"}) {
                    for (JsonElement c : read("live9_channels_" + type + ".json")) {
                        if (c.getAsJsonObject().get("id").getAsString().equals(q.get("channel_id"))) found.add(c);
                    }
                }
                json(ex, found);
            } else if (path.equals("/vod/list") && Files.exists(file("vod_" + q.get("column_id") + ".json"))) {
                int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
                json(ex, page(read("vod_" + q.get("column_id") + ".json"), offset, q.get("count")));
            } else if (path.equals("/publish/detail") && Files.exists(file("detail_" + q.get("id") + ".json"))) {
                String text = new String(Files.readAllBytes(file("detail_" + q.get("id") + ".json")), StandardCharsets.UTF_8);
                reply(ex, 200, "application/json; charset=utf-8", text.replace("{host}", base).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/comment/count")) {
                JsonElement counts = JsonParser.parseString(new String(Files.readAllBytes(file("comment_counts.json")), StandardCharsets.UTF_8));
                JsonElement n = counts.getAsJsonObject().get(q.getOrDefault("cmid", ""));
                reply(ex, 200, "application/json", ("{\"count\":" + (n == null ? 0 : n.getAsInt()) + "}").getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Path file(String name) {
        Path f = data.resolve(name).normalize();
        if (!f.startsWith(data)) throw new IllegalArgumentException("outside the data folder: " + name);
        return f;
    }

    private JsonArray read(String name) throws IOException {
        String text = new String(Files.readAllBytes(file(name)), StandardCharsets.UTF_8).replace("{host}", base);
        return JsonParser.parseString(text).getAsJsonArray();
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
