package com.zenbefen.android.factory.parse;

import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.VodDetailBean;

import java.util.ArrayList;

/** The VOD column reply: a JSON array of items. */
public class VodJsonParse {
    /** The items of the reply; empty when it is no such array. */
    public static ArrayList<VodDetailBean> getVodDetailList(String json) {
        ArrayList<VodDetailBean> list = MixMediaJsonParse.parse(json, new TypeToken<ArrayList<VodDetailBean>>() {}.getType());
        return list == null ? new ArrayList<VodDetailBean>() : list;
    }
}
