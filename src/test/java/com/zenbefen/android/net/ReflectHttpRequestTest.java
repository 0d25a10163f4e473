package com.zenbefen.android.net;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import listener.ResponseListener;
import localserver.LocalApiServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The bridge's HTTP handler, reached by class and method name as the Flutter method handler does. */
@RunWith(RobolectricTestRunner.class)
public class ReflectHttpRequestTest {
    final List<Object> results = new ArrayList<>();
    final ResponseListener listener = new ResponseListener() {
        @Override public void onSuccess(String result) { results.add(result); }
        @Override public void onError(Throwable e) { results.add(e); }
    };

    JSONObject call(String method, String url) throws Exception {
        Class<?> c = Class.forName("com.zenbefen.android.lib_architecture.reflect.http.ReflectHttpRequest");
        Method m = c.getMethod(method, String.class, Map.class, ResponseListener.class);
        results.clear();
        m.invoke(c.getDeclaredConstructor().newInstance(), url, Map.of("q", "新闻 1"), listener);
        Await.until(() -> !results.isEmpty());
        return results.get(0) instanceof String s ? new JSONObject(s) : null;
    }

    @Test
    public void getPostAndPostJsonReachTheServer_errorsReachTheListener() throws Exception {
        try (LocalApiServer server = LocalApiServer.start()) {
            JSONObject get = call("get", server.getBase() + "/echo");
            assertEquals("GET", get.getString("method"));
            assertEquals("q=%E6%96%B0%E9%97%BB%201", get.getString("query"));

            JSONObject post = call("post", server.getBase() + "/echo");
            assertEquals("POST", post.getString("method"));
            assertTrue(post.getString("contentType").startsWith("application/x-www-form-urlencoded"));
            assertEquals("q=%E6%96%B0%E9%97%BB%201", post.getString("body"));

            JSONObject json = call("postJson", server.getBase() + "/echo");
            assertTrue(json.getString("contentType").startsWith("application/json"));
            assertEquals("新闻 1", new JSONObject(json.getString("body")).getString("q"));

            assertNull(call("get", server.getBase() + "/missing"));
            assertTrue(results.get(0).toString().contains("HTTP 404"));
        }
    }
}
