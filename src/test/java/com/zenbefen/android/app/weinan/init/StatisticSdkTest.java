/*
 * Checks that a statistics event tracked before the privacy agreement is held back, and reaches
 * Flutter only after agreement once the initializer queue runs. The test boots a fresh host and
 * takes the list of method calls the Dart executor records. It tracks one event and expects that
 * list to stay empty. After setPrivacyAgreed(true) and runAll it expects exactly one
 * sendEventMessage call.
 */
package com.zenbefen.android.app.weinan.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.lib_architecture.framework.AppFramework;
import eventdata.EventDataKt;
import initqueue.InitializerQueue;
import io.flutter.plugin.common.MethodCall;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import statistic.StatisticSdk;

@RunWith(RobolectricTestRunner.class)
public class StatisticSdkTest {

    @Test
    public void trackedEventIsKeptUntilAgreementThenReachesTheFlutterStatistics() throws Exception {
        InitTestSupport.clearQueue();
        AppHost host = new AppHost().boot();
        List<MethodCall> toDart = FlutterBoost.instance().getEngine().getDartExecutor().sentToDart;

        StatisticSdk.INSTANCE.trackEvent(host.app, EventDataKt.generateEventData("firstOpenApp", Map.of("tab", "home")));
        assertTrue(toDart.isEmpty());

        AppFramework.INSTANCE.setPrivacyAgreed(true);
        InitializerQueue.INSTANCE.runAll(host.app);

        assertEquals(1, toDart.size());
        MethodCall sent = toDart.get(0);
        assertEquals("sendEventMessage", sent.method);
        assertEquals(StatisticSdk.EVENT, sent.argument("eventName"));
        // The outer params wrap the tracked event one level down: its own eventName, its params
        // map and the package name as appId.
        Map<?, ?> event = sent.argument("params");
        assertEquals("firstOpenApp", event.get("eventName"));
        assertEquals(Map.of("tab", "home"), event.get("params"));
        assertEquals(host.app.getPackageName(), event.get("appId"));
    }
}
