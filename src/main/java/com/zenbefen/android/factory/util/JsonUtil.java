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

    /** Keeps the launch ad's image ("ad":[{"img":...}]) as the setting AD_IMG, sent with the next app-data request. */
    public static void parseAd(String response) {
        try {
            org.json.JSONArray ads = new JSONObject(response).optJSONArray("ad");
            String img = ads == null || ads.length() == 0 ? "" : ads.getJSONObject(0).optString("img");
            com.zenbefen.android.util.SharedPreferenceService.getInstance(
                    com.zenbefen.android.lib_base.base.BaseApplication.Companion.getApplication()).put("AD_IMG", img);
        } catch (org.json.JSONException e) {
            LogUtil.log("bad app data: %0", e.getMessage());
        }
    }

    /** The upgrade link of the app-data reply ("upinfo"), or "". */
    public static String parseUpInfo(String response) {
        try {
            return parseJsonBykey(new JSONObject(response), "upinfo");
        } catch (org.json.JSONException e) {
            return "";
        }
    }
}
