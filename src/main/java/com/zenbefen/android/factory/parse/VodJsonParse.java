package com.zenbefen.android.factory.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.VodDetailBean;

import java.util.ArrayList;

/** The VOD column reply: a JSON array of items. */
public class VodJsonParse {
    private static final Gson GSON = new Gson();

    /** The items of the reply; empty when it is no such array. */
    public static ArrayList<VodDetailBean> getVodDetailList(String json) {
        ArrayList<VodDetailBean> list = null;
        try {
            list = GSON.fromJson(json, new TypeToken<ArrayList<VodDetailBean>>() {}.getType());
        } catch (RuntimeException e) {
            // not a list of items
        }
        return list == null ? new ArrayList<VodDetailBean>() : list;
    }
}
