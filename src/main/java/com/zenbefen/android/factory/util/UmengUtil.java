package com.zenbefen.android.factory.util;

import android.content.Context;

import logging.AppLogger;

/** Analytics events (the analytics SDK is not rebuilt: events are logged). */
public class UmengUtil {
    public static void onEvent(Context context, String eventId) {
        AppLogger.INSTANCE.info("analytics", "event " + eventId);
    }
}
