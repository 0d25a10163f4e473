/*
 * Drives the app's Flutter channel as Dart would and checks what a local echo server receives.
 * After the app host boots, get, post, postJson and request are each sent to the server, and the
 * echo it returns is compared field by field. The shared results list collects whatever the
 * channel's result callback gets: a success value, an error flattened to "code: message", or
 * "notImplemented". call() clears that list, fires one method call and waits until an answer
 * lands, so calls have to run one after another.
 */
package com.zenbefen.android.net;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.mod_flutter.FlutterChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import localserver.LocalApiServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The bridge's HTTP handler, as Dart calls it on the app's channel. */
@RunWith(RobolectricTestRunner.class)
public class ReflectHttpRequestTest {
    final List<Object> results = new ArrayList<>();
    final MethodChannel.Result result = new MethodChannel.Result() {
        @Override public void success(Object r) { results.add(r); }
        @Override public void error(String code, String message, Object details) { results.add(code + ": " + message); }
        @Override public void notImplemented() { results.add("notImplemented"); }
    };

    JSONObject call(String method, String url, String type) throws Exception {
        // Map.of is immutable, so it is copied into a HashMap that "type" can be added to; the
        // query text mixes non-ASCII characters and a space so the encoding shows up in the echo.
        Map<String, Object> args = new HashMap<>(Map.of("apiAccess", url, "params", Map.of("q", "新闻 1")));
        if (type != null) args.put("type", type);
        // Cleared before each call so that results.get(0) is this call's answer and not one left
        // from the call before.
        results.clear();
        FlutterBoost.instance().getEngine().getDartExecutor().dartCall(FlutterChannel.NAME, new MethodCall(method, args), result);
        Await.until(() -> !results.isEmpty());
        // Only a success whose value is a String starting with "{" is parsed; an error such as
        // "code: message" yields null, which the 404 check below relies on.
        return results.get(0) instanceof String s && s.startsWith("{") ? new JSONObject(s) : null;
    }

    @Test
    public void getPostPostJsonAndRequestReachTheServer_errorsComeBackAsErrors() throws Exception {
        new AppHost().boot();
        try (LocalApiServer server = LocalApiServer.start()) {
            JSONObject get = call("get", server.getBase() + "/echo", null);
            assertEquals("GET", get.getString("method"));
            // The query comes back as UTF-8 percent-escapes with the space written as %20, not as
            // "+".
            assertEquals("q=%E6%96%B0%E9%97%BB%201", get.getString("query"));

            JSONObject post = call("post", server.getBase() + "/echo", null);
            assertEquals("POST", post.getString("method"));
            // startsWith, because a charset parameter may follow the media type.
            assertTrue(post.getString("contentType").startsWith("application/x-www-form-urlencoded"));
            assertEquals("q=%E6%96%B0%E9%97%BB%201", post.getString("body"));

            JSONObject json = call("postJson", server.getBase() + "/echo", null);
            assertTrue(json.getString("contentType").startsWith("application/json"));
            // postJson sends the params as a JSON body, so the original text comes back unescaped.
            assertEquals("新闻 1", new JSONObject(json.getString("body")).getString("q"));

            // A request to a path the server lacks comes back as an error, so call returns null
            // and the error text must carry the status.
            assertNull(call("request", server.getBase() + "/missing", "GET"));
            assertTrue(results.get(0).toString().contains("HTTP 404"));
        }
    }
}
