package com.zenbefen.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenbefen.android.bean.NewsDetailBean;

/** Parses the content server's detail reply: an item object, or an array whose first element is it. */
public class DetailJsonUtil {
    private static final Gson GSON = new Gson();

    /** The detail, or null when the reply holds no item with a title. */
    public static NewsDetailBean getNewsDetailContent(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) e = e.getAsJsonArray().size() == 0 ? null : e.getAsJsonArray().get(0);
            if (e == null || !e.isJsonObject()) return null;
            NewsDetailBean bean = GSON.fromJson(e, NewsDetailBean.class);
            return bean.getTitle() == null ? null : bean;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
