/*
 * Keeps string and boolean settings in the private "factory_settings" file. getInstance keeps one
 * instance for the application context and builds a new one when a different application context
 * arrives. Writes go out with apply.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The factory screens' key-value settings, in one SharedPreferences file. */
public class SharedPreferenceService {
    private static SharedPreferenceService instance;
    private final SharedPreferences prefs;
    /**
     * The application context this instance was built for, compared by identity in getInstance.
     */
    private Context owner;

    private SharedPreferenceService(Context context) {
        prefs = context.getSharedPreferences("factory_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceService getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application (a new process) gets a new store.
        if (instance == null || instance.owner != app) {
            instance = new SharedPreferenceService(app);
            instance.owner = app;
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; a get right after it already sees the new value
        // in memory.
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
