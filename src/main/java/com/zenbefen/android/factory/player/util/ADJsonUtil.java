package com.zenbefen.android.factory.player.util;

import com.zenbefen.android.factory.player.bean.ADBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Reads a content reply's advertising block: {"ad": {"start": {"url", "link"}}} (a reply array: its first item's). */
public class ADJsonUtil {

    /** The reply's ads; one with no start clip when it names none. */
    public static ADBaseBean parseAdData(String json) {
        ADBaseBean bean = new ADBaseBean();
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONArray) value = ((JSONArray) value).opt(0);
            JSONObject ad = value instanceof JSONObject ? ((JSONObject) value).optJSONObject("ad") : null;
            JSONObject start = ad == null ? null : ad.optJSONObject("start");
            if (start != null) {
                bean.startUrl = start.optString("url");
                bean.startLink = start.optString("link");
            }
        } catch (Exception e) {
            // no ads
        }
        return bean;
    }
}
