package com.zenbefen.android.factory.util;

import org.json.JSONObject;

import java.util.Map;

/** JSON helpers of the factory screens. */
public class JsonUtil {
    /** The value under key as text ("" when absent or null). */
    public static String parseJsonBykey(JSONObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) return "";
        return obj.opt(key).toString();
    }

    public static String map2json(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
