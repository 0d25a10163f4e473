package com.zenbefen.android.app.weinan.init;

import initqueue.InitializerQueue;
import java.lang.reflect.Field;
import java.util.Map;
import statistic.StatisticSdk;

/** Resets what the start-up keeps in statics (Robolectric keeps them between tests). */
final class InitTestSupport {
    static void clearQueue() throws Exception {
        ((Map<?, ?>) field(InitializerQueue.class, "queue").get(null)).clear();
        field(StatisticSdk.class, "setup").set(null, null);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
