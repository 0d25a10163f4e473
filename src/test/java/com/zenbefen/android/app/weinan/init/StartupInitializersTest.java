/*
 * Checks the start-up chain end to end. A main configuration carrying statistics keys is written
 * to the files directory and the app boots. The test then checks that the manifest initializers
 * ran eagerly, that config loading came before the location module, and that their registrations
 * are in place. Three privacy-gated initializers must sit queued, stay pending when the queue runs
 * in a non-main process, and all initialize when it runs in the main process.
 */
package com.zenbefen.android.app.weinan.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import androidx.startup.AppInitializer;
import calendar.CalendarProvider;
import com.example.hmas_umeng_statistic.comp.HmasUmengStatisticInitializer;
import com.idlefish.flutterboost.FlutterBoost;
import com.umeng.commonsdk.UMConfigure;
import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.comp_calendarprovider.CalendarProviderInitializer;
import com.zenbefen.android.comp_location.BaiduLocationInitializer;
import com.zenbefen.android.comp_mtj.MtjInitializer;
import com.zenbefen.android.comp_mtj.MtjInitializerAfterPrivacy;
import com.zenbefen.android.comp_statemanager.StateManagerInitializer;
import com.zenbefen.android.lib_architecture.framework.AppFramework;
import com.zenbefen.android.lib_architecture.framework.StateManagerProvider;
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer;
import com.zenbefen.android.lib_architecture.startup.UtilsInitializer;
import com.zenbefen.android.lib_base.base.BaseInitializer;
import com.zenbefen.android.mod_flutter.startup.FlutterBoostInitializer;
import com.zenbefen.android.mod_flutter.startup.FlutterInitializer;
import com.zenbefen.android.mod_flutter.startup.StatisticSDKInitializer;
import initqueue.InitializerQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import location.LocationServices;
import locationimpl.BaiduLocationProvider;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import provider.ProviderRegistry;
import state.StateManager;
import xc.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class StartupInitializersTest {

    @Test
    public void manifestInitializersRunDependenciesFirstAndPrivacyOnesWaitForAgreementInTheMainProcess() throws Exception {
        // Starts from an empty queue, so the counts below see only this boot's entries.
        InitTestSupport.clearQueue();
        // Log order is asserted below, so earlier output is dropped.
        ShadowLog.clear();
        AppHost host = new AppHost();
        // a received main configuration that sets the Baidu and Umeng statistics keys
        JSONObject main = new JSONObject(new String(host.app.getAssets().open("config/main.json").readAllBytes(), StandardCharsets.UTF_8));
        main.getJSONObject("thirdpartySDK").put("HGBaiduMTJ", new JSONObject().put("appKey", "mtj-key"))
                .put("hmas_umeng_statistic", new JSONObject().put("third_umeng_app_key", "umeng-key"));
        new File(host.app.getFilesDir(), "config").mkdirs();
        // The file is written before boot, so start-up finds these keys.
        Files.writeString(new File(host.app.getFilesDir(), "config/main.json").toPath(), main.toString());
        host.boot();

        // androidx.startup records which initializers ran eagerly at launch.
        AppInitializer ai = AppInitializer.getInstance(host.app);
        for (Class<?> c : List.of(ConfigCenterInitializer.class, UtilsInitializer.class,
                StateManagerInitializer.class, CalendarProviderInitializer.class, BaiduLocationInitializer.class,
                MtjInitializer.class, HmasUmengStatisticInitializer.class, StatisticSDKInitializer.class,
                FlutterInitializer.class, FlutterBoostInitializer.class)) {
            // The raw cast satisfies isEagerlyInitialized, which expects an Initializer class, and
            // the simple name labels any failure.
            assertTrue(c.getSimpleName(), ai.isEagerlyInitialized((Class) c));
        }
        // ConfigCenterInitializer (loading the configs) ran before the initializers that depend on it
        List<String> logs = ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
        int configs = indexOf(logs, "configs loaded");
        // Both messages must exist and be in this order. A missing config message gives -1, which
        // fails configs >= 0; a missing location message gives -1, which fails configs < -1.
        assertTrue(configs >= 0 && configs < indexOf(logs, "定位模块接入"));
        // what they registered
        assertSame(BaiduLocationProvider.INSTANCE, LocationServices.INSTANCE.get());
        assertSame(CalendarProvider.INSTANCE, ProviderRegistry.INSTANCE.get(CalendarProvider.class));
        assertSame(StateManager.DEFAULT, StateManagerProvider.INSTANCE.get());
        assertNotNull(FlutterBoost.instance().getEngine());
        Map<String, Object> device = DeviceUtils.INSTANCE.getDeviceInfo();
        assertEquals("android", device.get("platform"));
        // deviceId must be a 36-character string.
        assertEquals(36, device.get("deviceId").toString().length());

        // one queued copy per class, none run before the agreement
        List<BaseInitializer> queued = InitializerQueue.INSTANCE.queued();
        // Set equality checks the classes, and size 3 rules out a second copy of any of them.
        assertEquals(Set.of(MtjInitializerAfterPrivacy.class, HmasUmengStatisticInitializer.class, StatisticSDKInitializer.class),
                queued.stream().map(Object::getClass).collect(Collectors.toSet()));
        assertEquals(3, queued.size());
        assertFalse(queued.stream().anyMatch(i -> i.getInitialized()));

        // agreement given in another process: main-process-only initializers stay waiting
        ShadowApplication.setProcessName(host.app.getPackageName() + ":push");
        AppFramework.INSTANCE.setPrivacyAgreed(true);
        InitializerQueue.INSTANCE.runAll(host.app);
        assertFalse(queued.stream().anyMatch(i -> i.getInitialized()));

        // Back under the package name, with agreement already set, the same queue runs and every
        // entry initializes.
        ShadowApplication.setProcessName(host.app.getPackageName());
        InitializerQueue.INSTANCE.runAll(host.app);
        assertTrue(queued.stream().allMatch(i -> i.getInitialized()));
        // The Baidu statistics log and Umeng's init status show that the initializers used the
        // keys written before boot.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "百度统计初始化完成".equals(l.msg)));
        assertTrue(UMConfigure.getInitStatus());
    }

    /**
     * Returns the first log index whose message contains part, skipping null messages, or -1 when
     * none does.
     */
    private static int indexOf(List<String> logs, String part) {
        for (int i = 0; i < logs.size(); i++) if (logs.get(i) != null && logs.get(i).contains(part)) return i;
        return -1;
    }
}
