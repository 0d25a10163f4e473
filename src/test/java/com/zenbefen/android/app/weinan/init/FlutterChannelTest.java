/*
 * Sends two method calls into the Flutter engine's Dart executor on the app's channel, as Dart
 * would. getConfig for main must answer with JSON text that holds basicProperty, and an unknown
 * method must reach notImplemented.
 */
package com.zenbefen.android.app.weinan.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.mod_flutter.FlutterChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterChannelTest {

    @Test
    public void dartCallReachesTheRegisteredHandlerAndItsResultComesBack() throws Exception {
        new AppHost().boot();
        List<Object> answers = new ArrayList<>();
        // Each reply of any kind is appended in order, so index 0 and index 1 belong to the first
        // and second call.
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object r) { answers.add(r); }
            public void error(String code, String msg, Object details) { answers.add("error " + code); }
            public void notImplemented() { answers.add("notImplemented"); }
        };

        boolean open = FlutterBoost.instance().getEngine().getDartExecutor()
                .dartCall(FlutterChannel.NAME, new MethodCall("getConfig", Map.of("name", "main")), result);
        assertTrue(open);
        // The reply is read right after the call, so it must have arrived before dartCall
        // returned.
        assertTrue(new JSONObject((String) answers.get(0)).has("basicProperty"));

        FlutterBoost.instance().getEngine().getDartExecutor()
                .dartCall(FlutterChannel.NAME, new MethodCall("noSuchMethod", null), result);
        // An unknown method answers notImplemented, not an error.
        assertEquals("notImplemented", answers.get(1));
    }
}
