package com.zenbefen.android.factory.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.ModLiveStyle9Bean;
import com.zenbefen.android.factory.bean.ModLiveStyle9ChannelBean;

import java.util.ArrayList;
import java.util.List;

/** The live style 9 replies: JSON arrays of channel objects. */
public class ModLiveStyle9JsonParse {
    private static final Gson GSON = new Gson();

    /** The channels of a channel list reply; null when it is no such array. */
    public static ArrayList<ModLiveStyle9Bean> getLiveData(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<ArrayList<ModLiveStyle9Bean>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The channels of a channel detail reply; null when it is no such array. */
    public static List<ModLiveStyle9ChannelBean> getChannelData(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<ArrayList<ModLiveStyle9ChannelBean>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
