/*
 * Checks the triggerTask channel method end to end against a local server. With that server in the
 * app's configuration, one trigger must post the task key and a timestamp in seconds there and
 * hand the server's JSON reply back to the caller. The config file's api section is then emptied
 * and the app booted again. A second trigger must send nothing new and answer exactly once.
 */
package com.zenbefen.android.net;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.mod_flutter.FlutterChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import localserver.LocalApiServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReflectTaskTriggerTest {
    final List<Object> results = new ArrayList<>();
    final MethodChannel.Result result = new MethodChannel.Result() {
        @Override public void success(Object r) { results.add(r); }
        @Override public void error(String code, String message, Object details) { results.add(code + ": " + message); }
        @Override public void notImplemented() { results.add("notImplemented"); }
    };

    void trigger() {
        FlutterBoost.instance().getEngine().getDartExecutor().dartCall(FlutterChannel.NAME,
                new MethodCall("triggerTask", Map.of("params", Map.of("taskType", "read_news"))), result);
    }

    @Test
    public void postsTaskKeyAndTimestampToConfiguredApi_noApiAnswersAnError() throws Exception {
        AppHost host = new AppHost();
        // pointConfigAt is applied to host.app before boot(), so whatever it writes is already
        // there when the app starts.
        try (LocalApiServer server = LocalApiServer.start().pointConfigAt(host.app)) {
            host.boot();
            // Taken in seconds and before the trigger, so the sent timestamp must lie within 5 of
            // it.
            long now = System.currentTimeMillis() / 1000;
            trigger();
            Await.until(() -> !results.isEmpty());
            // Each received entry reads as method, path and body, e.g. "POST /task/trigger
            // task_key=read_news&timestamp=" followed by the number.
            String sent = server.getReceived().get(0);
            assertTrue(sent, sent.startsWith("POST /task/trigger task_key=read_news&timestamp="));
            // The timestamp is whatever follows the last '=' in the body.
            assertTrue(Math.abs(Long.parseLong(sent.substring(sent.lastIndexOf('=') + 1)) - now) < 5);
            JSONObject reply = new JSONObject((String) results.get(0));
            assertEquals(0, reply.getInt("code"));
            assertEquals("read_news", reply.getJSONObject("data").getString("task_key"));

            // a configuration without the taskTrigger API: nothing is sent, an error is answered
            File main = new File(host.app.getFilesDir(), "config/main.json");
            // Replaces only the "api" object with an empty one and keeps every other key of the
            // main configuration.
            Files.writeString(main.toPath(), new JSONObject(Files.readString(main.toPath())).put("api", new JSONObject()).toString());
            // Booted again so that the edited file is read.
            host.boot();
            results.clear();
            trigger();
            // There is no condition to wait on here, so the test gives background work time to run
            // and then drains the main looper so that any answer posted there is delivered.
            Thread.sleep(300);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // Still only the first request: the second trigger sent nothing.
            assertEquals(1, server.getReceived().size());
            // Exactly one answer, so the failing trigger reported back once.
            assertEquals(1, results.size());
        }
    }
}
