/*
 * Stores strings in the private "hoo_app_cache" preferences under keys made of appId, "_" and a
 * field name. Each getter returns its default when the key is absent, and each save is written
 * with apply.
 */
package e1;

import android.content.Context;
import android.content.SharedPreferences;
import com.zenbefen.android.lib_base.base.BaseApplication;

/** Per-mini-program cache of version, icon, name and the last app info, keyed by app id. */
public class SpUtil {
    private static SharedPreferences sp() {
        return BaseApplication.application.getSharedPreferences("hoo_app_cache", Context.MODE_PRIVATE);
    }

    private static String get(String appId, String field, String def) {
        // E.g. app "a1" and field "icon" read the key "a1_icon".
        return sp().getString(appId + "_" + field, def);
    }

    private static void put(String appId, String field, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a put sees the new value.
        sp().edit().putString(appId + "_" + field, value).apply();
    }

    public static String getIcon(String appId, String def) { return get(appId, "icon", def); }

    public static String getName(String appId, String def) { return get(appId, "name", def); }

    public static String getVersion(String appId, String def) { return get(appId, "version", def); }

    public static String getCachedAppInfo(String appId, String def) { return get(appId, "info", def); }

    public static void saveVersion(String appId, String version) { put(appId, "version", version); }

    public static void saveIcon(String appId, String icon) { put(appId, "icon", icon); }

    public static void saveName(String appId, String name) { put(appId, "name", name); }

    public static void saveCachedAppInfo(String appId, String json) { put(appId, "info", json); }
}
