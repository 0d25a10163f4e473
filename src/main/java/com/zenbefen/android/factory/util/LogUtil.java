package com.zenbefen.android.factory.util;

import logging.AppLogger;

/** Debug log of the factory screens; "%0" in the message is replaced by the argument. */
public class LogUtil {
    public static void log(String msg) {
        AppLogger.INSTANCE.debug("factory", msg);
    }

    public static void log(String msg, String arg) {
        log(msg.replace("%0", String.valueOf(arg)));
    }
}
