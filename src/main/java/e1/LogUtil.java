/*
 * Forwards a tagged message to AppLogger.log.
 */
package e1;

import logging.AppLogger;

public class LogUtil {
    public static void log(String tag, String msg) {
        AppLogger.INSTANCE.log(tag, msg);
    }
}
