package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;

/** Ends the app's task pools. */
public class ThreadPoolUtil {

    /** Stops the pool's tasks, running and scheduled. */
    public static void releaseThreadPool(ExecutorService pool) {
        if (pool != null) pool.shutdownNow();
    }
}
