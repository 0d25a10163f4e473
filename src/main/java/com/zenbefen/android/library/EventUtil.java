/*
 * Keeps a shared list of subscriber objects and, on each post, queues one task on the main looper.
 * That task looks up onEventMainThread(EventBean) on every subscriber by reflection and calls it
 * with the event.
 */
package com.zenbefen.android.library;

import android.os.Handler;
import android.os.Looper;
import com.zenbefen.android.library.bean.EventBean;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's event bus: posted events reach every registered subscriber's onEventMainThread(EventBean), on the main thread. */
public class EventUtil {
    private static final EventUtil INSTANCE = new EventUtil();
    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventUtil getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // addIfAbsent compares with equals, so a subscriber registered twice is still called once
        // per event.
        subscribers.addIfAbsent(subscriber);
    }

    public void post(EventBean event) {
        // Delivery is queued even when post runs on the main thread, so it happens after the
        // caller returns, in post order.
        main.post(() -> {
            for (Object s : subscribers) {
                try {
                    // getMethod finds only public methods, inherited ones included; an object
                    // without one is skipped.
                    Method m = s.getClass().getMethod("onEventMainThread", EventBean.class);
                    m.invoke(s, event);
                } catch (NoSuchMethodException e) {
                    // not a subscriber of EventBean
                } catch (ReflectiveOperationException e) {
                    // A handler's own exception comes wrapped in InvocationTargetException; its
                    // cause is rethrown on the main thread, and subscribers after it do not get
                    // this event.
                    throw new RuntimeException(e.getCause());
                }
            }
        });
    }
}
